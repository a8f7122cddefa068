/*
 * Fetches the currency list and formats amounts with each currency's sign. A static singleton is
 * built by getInstance, and its constructor starts the request, fills an id-keyed map on success
 * and then notifies listeners. Static flags track the loaded and failed states, so a failed fetch
 * is retried on the next getInstance call. Callers arriving while a fetch runs are queued and told
 * the outcome together.
 */
package com.jaltero.helper;

import android.content.Context;

import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.MultiCurrency;
import com.jaltero.util.DataFormatUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//多币种
public class MultiCurrencyHelper {

    public interface OnGetMultiCurrencyListener{
        void onGetMultiCurrencySuccess();
        void onGetMultiCurrencyFailed();
    }

    /**
     * Currency by id; empty until the fetch succeeds, so lookups before then return null and
     * amounts are formatted with no sign.
     */
    private Map<Integer, MultiCurrency> mCurrencyMap = new HashMap<>();

    private static MultiCurrencyHelper mInstance;
    private static OnGetMultiCurrencyListener mListener;
    private static final List<OnGetMultiCurrencyListener> mWaitingListeners = new ArrayList<>();
    private static boolean mLoaded;
    private static boolean mFailed;
    /**
     * Application context read by the constructor to reach the API service.
     */
    private static Context mContext;
    public static MultiCurrencyHelper getInstance(Context context) {
        return getInstance(context,null);
    }
    public static MultiCurrencyHelper getInstance(Context context, OnGetMultiCurrencyListener listener){
        // Set before the constructor runs, because the constructor reads mContext.
        mContext = context.getApplicationContext();
        if(mInstance ==null || mFailed) {
            // A new fetch is started; this caller's listener is told its result.
            mFailed = false;
            mListener = listener;
            // Replacing the instance starts a new request; an instance handed out earlier keeps
            // its own map.
            mInstance = new MultiCurrencyHelper();
        }else if(mLoaded){
            // Later callers are told success at once once the fetch has finished.
            if(listener !=null){
                listener.onGetMultiCurrencySuccess();
            }
        }else if(listener !=null){
            // The fetch is still running; this listener is told its result.
            mWaitingListeners.add(listener);
        }
        return mInstance;
    }

    /**
     * The request starts on construction and the instance is returned before results arrive, so
     * its map may still be empty when first used.
     */
    public MultiCurrencyHelper(){
        ApiManager.INSTANCE.getApiService(mContext).multiCurrency().compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<List<MultiCurrency>>() {
                    @Override
                    protected void onSuccess(List<MultiCurrency> multiCurrencyList) {
                        mCurrencyMap.clear();
                        for (MultiCurrency currency : multiCurrencyList) {
                            // Only entries whose id, rate and last update time are all null are
                            // skipped; an entry with just some of them null is still stored,
                            // possibly under a null key.
                            boolean isNullRate = currency.getId() == null && currency.getRate() == null && currency.getLastUpdateTime() == null;
                            if(isNullRate){
                                continue;
                            }
                            mCurrencyMap.put(currency.getId(), currency);
                        }
                        // mLoaded is set before notifying, so a listener that calls getInstance
                        // from its callback is answered at once.
                        mLoaded = true;
                        notifyListeners(true);
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        // mFailed makes the next getInstance call build a new instance and start a
                        // new fetch.
                        mFailed = true;
                        notifyListeners(false);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }
                });
    }

    private static void notifyListeners(boolean success) {
        // Copying and clearing the listener fields before any callback runs keeps a listener that
        // calls getInstance from within its callback out of this pass.
        List<OnGetMultiCurrencyListener> listeners = new ArrayList<>(mWaitingListeners);
        if (mListener != null) {
            // The listener of the call that started the fetch is told first, ahead of the queued
            // ones.
            listeners.add(0, mListener);
        }
        mListener = null;
        mWaitingListeners.clear();
        for (OnGetMultiCurrencyListener listener : listeners) {
            if (success) {
                listener.onGetMultiCurrencySuccess();
            } else {
                listener.onGetMultiCurrencyFailed();
            }
        }
    }

    public String getMultiCurrencyMoney(int currencyId, double money) {
        // BigDecimal.valueOf uses the double's canonical string form, so 0.1 becomes 0.1 rather
        // than its exact binary expansion.
        return getMultiCurrencyMoney(currencyId, BigDecimal.valueOf(money));
    }

    public String getMultiCurrencyMoney(int currencyId, BigDecimal money) {
        return getMultiCurrencyMoney(currencyId, money, 2);
    }

    /**
     * poi is passed straight to DataFormatUtil.formatMoneyText, and the shorter overloads pass 2.
     * For example, a currency id whose sign is "$" yields "$" followed by the formatted amount,
     * while an unknown id yields only the formatted amount.
     */
    public String getMultiCurrencyMoney(int currencyId, BigDecimal money, int poi) {
        // Result is the currency sign followed by the formatted amount; no sign if the currency is unknown.
        MultiCurrency currency = mCurrencyMap.get(currencyId);
        String sign = currency == null ? "" : currency.getSign();
        return sign + DataFormatUtil.formatMoneyText(money, poi);
    }

    public MultiCurrency getMultiCurrency(int currencyId) {
        return mCurrencyMap.get(currencyId);
    }

}
