/*
 * Shows the payment records of one order in a list whose first row is a summary header: order
 * amount, paid amount, outstanding amount and any overpayment. After the view is bound,
 * onActivityCreated reads the type and orderId arguments, sets up the RecyclerView and calls
 * loadSystemConfig; when that succeeds it calls loadData. The adapter reports no rows until mData
 * arrives, so the holders can rely on both mSystemConfig and mData being set. The inner holders
 * read the fragment's fields directly. HeaderHolder hands its name TextView back through
 * mCustomerNameText, so setCustomerNameAndStatus can update it later.
 */
package com.jaltero.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.minovia.materials.R;
import com.jaltero.ConstantsKt;
import com.jaltero.activity.AbsBaseFragment;
import com.jaltero.api.ApiManager;
import com.jaltero.api.ResultObserver;
import com.jaltero.api.RxSchedulers;
import com.jaltero.bean.AuthUser;
import com.jaltero.bean.OrderReceiveMoney;
import com.jaltero.bean.SystemConfig;
import com.jaltero.helper.AuthUserHelper;
import com.jaltero.helper.MultiCurrencyHelper;
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration;
import com.jaltero.util.DataFormatUtil;
import com.jaltero.widgets.ProgressView;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PurchasePaidMoneyFragment extends AbsBaseFragment {
    /**
     * Collects the subscriptions of both requests so onDestroyView can dispose any that are still
     * in flight.
     */
    private CompositeDisposable mRequestDisposables = new CompositeDisposable();
    private Unbinder unbinder;
    private AuthUser mUser;

    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_progress)
    ProgressView mProgress;

    private RecordAdapter mAdapter;
    private OrderReceiveMoney mData;
    /**
     * Sent with the order id to receiveMoneyRecord. A value of 1 is also one of the conditions for
     * the received-side wording in HeaderHolder.
     */
    private int mType;
    /**
     * Set by HeaderHolder's constructor. It stays null until the header row is first created,
     * which setCustomerNameAndStatus checks for.
     */
    private TextView mCustomerNameText;
    private String mCustomerName;
    private Long mOrderId;
    private SystemConfig mSystemConfig;
    private MultiCurrencyHelper mCurrencyHelper;

    public static PurchasePaidMoneyFragment newInstance() {
        return new PurchasePaidMoneyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.jaltero.newcore.R.layout.fragment_recyclerview, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing pending requests before unbinding keeps their callbacks from reaching
        // mProgress or the adapter after the bound fields are nulled.
        mRequestDisposables.clear();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is used without a check and newInstance attaches no Bundle, so the caller
        // must supply one with "type" and "orderId". A missing key reads as 0.
        mType = getArguments().getInt("type");
        mOrderId = getArguments().getLong("orderId");
        mUser = AuthUserHelper.getAuthUser(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .colorResId(com.jaltero.newcore.R.color.line)
                .showLastDivider()
                .build());
        mAdapter = new RecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mCurrencyHelper = MultiCurrencyHelper.getInstance(getActivity());
        // The config must load first, because both holders branch on
        // mSystemConfig.getMulti_currency().
        loadSystemConfig();
    }

    /**
     * Stores the name for later header binds. If the header row already exists, the name is
     * applied at once: a non-empty name appears in the primary text colour, otherwise the
     * purchase_no_supplier string appears in the text_red colour.
     */
    public void setCustomerNameAndStatus(String customerName, int status) {
        mCustomerName = customerName;
        if (mCustomerNameText != null) {
            if (mCustomerName != null && !mCustomerName.isEmpty()) {
                mCustomerNameText.setText(mCustomerName);
                mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.primary_text));
            } else {
                mCustomerNameText.setText(com.jaltero.newcore.R.string.purchase_no_supplier);
                mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.newcore.R.color.text_red));
            }
        }
    }

    /**
     * On success, stores the config and chains into loadData. On failure, shows the message in
     * mProgress with a retry that repeats this step, and so the data load that follows it.
     */
    private void loadSystemConfig() {
        ApiManager.INSTANCE.getApiService(getActivity()).systemConfig()
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<SystemConfig>() {
                    @Override
                    protected void onSuccess(SystemConfig systemConfig) {
                        mSystemConfig = systemConfig;
                        loadData();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        mProgress.failed(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadSystemConfig();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    /**
     * Fetches the payment records for mOrderId and mType. Success hides the progress view and
     * refreshes the adapter, which then counts one header plus each payment.
     */
    private void loadData() {
        ApiManager.INSTANCE.getApiService(getActivity()).receiveMoneyRecord(mOrderId, mType)
                .compose(RxSchedulers.INSTANCE.io_main())
                .subscribe(new ResultObserver<OrderReceiveMoney>() {
                    @Override
                    protected void onSuccess(OrderReceiveMoney data) {
                        mProgress.hide();
                        mData = data;
                        // Forcing currency 1 makes every getMultiCurrencyMoney call in the holders
                        // format with that currency, whatever the server sent.
                        if (mSystemConfig.getMulti_currency() == 0) {
                            //非多币种
                            mData.setCurrency(1);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailed(int code, String msg) {
                        // A retry repeats only the data request and keeps the config that already
                        // loaded.
                        mProgress.failed(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgress.show();
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mRequestDisposables.add(d);
                    }
                });
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(com.jaltero.newcore.R.id.customer_name)
        TextView customerName;
        @BindView(com.jaltero.newcore.R.id.currency_type1)
        TextView itemCurrencyType1;
        @BindView(com.jaltero.newcore.R.id.currency_type2)
        TextView itemCurrencyType2;
        @BindView(com.jaltero.newcore.R.id.currency_type3)
        TextView itemCurrencyType3;
        @BindView(com.jaltero.newcore.R.id.delivery_money)
        TextView deliveryMoney;
        @BindView(com.jaltero.newcore.R.id.paid_money)
        TextView paidMoney;
        @BindView(com.jaltero.newcore.R.id.unpaid_money)
        TextView unpaidMoney;
        @BindView(com.jaltero.newcore.R.id.paid_label)
        TextView paidLabel;
        @BindView(com.jaltero.newcore.R.id.unpaid_label)
        TextView unpaidLabel;
        @BindView(com.jaltero.newcore.R.id.extra_paid)
        TextView extraPaid;
        @BindView(com.jaltero.newcore.R.id.pay_header2)
        View itemPayHeader2;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Publishing this TextView lets setCustomerNameAndStatus reach the header after it
            // exists, and update() writes the name through it.
            mCustomerNameText = customerName;
            // The label is chosen once per holder. It reads "已收" when mType is 1 for a non-free
            // account, or whenever the user is a supplier client, and "已付" otherwise. update()
            // repeats the same condition to pick the overpayment wording.
            if ((mType == 1 && mUser.getPaid_type() != ConstantsKt.FREE_ACCOUNT) || mUser.getClient_type() == ConstantsKt.CLIENT_SUPPLIER) {
                paidLabel.setText("已收");
            } else {
                paidLabel.setText("已付");
            }
        }

        /**
         * Refreshes every header field from mData. It is called from onBindViewHolder, so loadData
         * must already have succeeded.
         */
        public void update() {
            if (mCustomerName != null && !mCustomerName.isEmpty()) {
                mCustomerNameText.setText(mCustomerName);
                mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.ncui.R.color.primary_text));
            } else {
                mCustomerNameText.setText(com.jaltero.newcore.R.string.purchase_no_supplier);
                mCustomerNameText.setTextColor(ContextCompat.getColor(getActivity(), com.jaltero.newcore.R.color.text_red));
            }
            // Currency names appear beside the three amounts only in multi-currency mode, and all
            // three use the English description of mData's currency.
            if (mSystemConfig.getMulti_currency() == 1) {
                itemCurrencyType1.setVisibility(View.VISIBLE);
                itemCurrencyType2.setVisibility(View.VISIBLE);
                itemCurrencyType3.setVisibility(View.VISIBLE);
                String str = mCurrencyHelper.getMultiCurrency(mData.getCurrency()).getEngDesc();
                itemCurrencyType1.setText(str);
                itemCurrencyType2.setText(str);
                itemCurrencyType3.setText(str);
            } else {
                itemCurrencyType1.setVisibility(View.GONE);
                itemCurrencyType2.setVisibility(View.GONE);
                itemCurrencyType3.setVisibility(View.GONE);
            }
            deliveryMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mData.getCurrency(), mData.getOrder_price()));
            paidMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mData.getCurrency(), mData.getPaid_price()));
            // paid holds the order price minus the paid price, which is the amount still owed.
            // Example: order 100 and paid 120 give -20, so unpaid shows formatMoney(0.0) and
            // extraPaid shows 20 in the order currency. Order 100 and paid 60 give 40, which is
            // shown as unpaid.
            double paid = mData.getOrder_price() - mData.getPaid_price();
            if (paid < 0) {
                unpaidMoney.setText(DataFormatUtil.formatMoney(0.0));
                extraPaid.setVisibility(View.VISIBLE);
                if ((mType == 1 && mUser.getPaid_type() != ConstantsKt.FREE_ACCOUNT) || mUser.getClient_type() == ConstantsKt.CLIENT_SUPPLIER) {
                    // On the received side, payType 1 adds the extra note. The amount shown is
                    // -paid, the positive overpayment.
                    String msg = mData.getPayType() == 1 ? " / 用于其他订单" : "";
                    extraPaid.setText(mCurrencyHelper.getMultiCurrencyMoney(mData.getCurrency(), -paid) + "（额外收取" + msg + ")");
                } else {
                    extraPaid.setText(mCurrencyHelper.getMultiCurrencyMoney(mData.getCurrency(), -paid) + "（额外付款）");
                }
                // The second header block takes the h2 dimension while the overpayment line is
                // shown and h1 otherwise. Both branches set the height, so a rebound holder never
                // keeps the previous height.
                ViewGroup.LayoutParams lp = itemPayHeader2.getLayoutParams();
                lp.height = (int) getResources().getDimension(com.jaltero.newcore.R.dimen.h2);
                itemPayHeader2.setLayoutParams(lp);
            } else {
                extraPaid.setVisibility(View.GONE);
                unpaidMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mData.getCurrency(), paid));
                ViewGroup.LayoutParams lp = itemPayHeader2.getLayoutParams();
                lp.height = (int) getResources().getDimension(com.jaltero.newcore.R.dimen.h1);
                itemPayHeader2.setLayoutParams(lp);
            }
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        @BindView(com.jaltero.newcore.R.id.item_date)
        TextView itemDate;
        @BindView(com.jaltero.newcore.R.id.item_no)
        TextView itemNo;
        @BindView(com.jaltero.newcore.R.id.item_receive_money)
        TextView itemReceiveMoney;
        @BindView(com.jaltero.newcore.R.id.local_receive_money)
        TextView itemLocalReceiveMoney;
        @BindView(com.jaltero.newcore.R.id.local_receive_money_layout)
        View itemLocalReceiveMoneyLayout;
        @BindView(com.jaltero.newcore.R.id.currency_type)
        TextView itemCurrencyType;
        @BindView(com.jaltero.newcore.R.id.item_bank)
        TextView itemBank;
        @BindView(com.jaltero.newcore.R.id.item_state)
        TextView itemState;

        public RecordHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills date, number, state and bank name from the payment. getBank_account() is used
         * without a check, so each payment needs a bank account.
         */
        public void update(OrderReceiveMoney.Payment item) {
            itemNo.setText(item.getPayment_number());
            itemDate.setText(item.getPayment_date());
            itemState.setText(item.getState_desc());
            itemBank.setText(item.getBank_account().getBank_name());
            // In multi-currency mode the row names the order currency. For any currency other than
            // 1, it also shows the payment's base-currency amount. With the mode off, both
            // currency views are hidden.
            if (mSystemConfig.getMulti_currency() == 1) {
                itemCurrencyType.setText(mCurrencyHelper.getMultiCurrency(mData.getCurrency()).getEngDesc());
                if (mData.getCurrency() != 1) {
                    itemLocalReceiveMoneyLayout.setVisibility(View.VISIBLE);
                    itemLocalReceiveMoney.setText(DataFormatUtil.formatMoney(item.getBaseCurrencyPayment()));
                } else {
                    itemLocalReceiveMoneyLayout.setVisibility(View.GONE);
                }
            } else {
                itemCurrencyType.setVisibility(View.GONE);
                itemLocalReceiveMoneyLayout.setVisibility(View.GONE);
            }
            // The amount uses the currency from mData for the whole order, not a per-payment one.
            itemReceiveMoney.setText(mCurrencyHelper.getMultiCurrencyMoney(mData.getCurrency(), item.getPayment_money()));
        }
    }

    /**
     * Maps position 0 to the header and position n to payment n-1. It holds no data of its own and
     * reads mData on each call.
     */
    class RecordAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0, from getItemViewType, inflates the header layout; any other value
            // inflates a payment row.
            if (viewType == 0) {
                return new HeaderHolder(LayoutInflater.from(getActivity()).inflate(com.jaltero.newcore.R.layout.header_purchase_paid_money, parent, false));
            } else {
                return new RecordHolder(LayoutInflater.from(getActivity()).inflate(com.jaltero.newcore.R.layout.procurement_pay_money_record, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Shifts past the header, so position 1 reads payment index 0. pos is computed for
            // every position but used only for record rows.
            int pos = position - 1;
            if (getItemViewType(position) == 0) {
                ((HeaderHolder) holder).update();
            } else {
                OrderReceiveMoney.Payment item = mData.getPayments().get(pos);
                ((RecordHolder) holder).update(item);
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero rows until loadData succeeds, so no holder binds before mData and
            // mSystemConfig are set. An empty payment list still yields the header alone. Example:
            // three payments give 4 rows.
            return mData == null ? 0 : mData.getPayments().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }
}
