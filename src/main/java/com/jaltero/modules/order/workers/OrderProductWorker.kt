/*
 * Requests price and tax-rate rows for one product and quantity in the chosen currency, and hands
 * them to a callback given with each call. initParam sets the currency used by later requests.
 * cancel disposes every request still pending.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.modules.order.api.apiService
import com.jaltero.modules.order.entities.ProductPriceAndTaxrate
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class OrderProductWorker(val context: Context) {
    private val mDisposables = CompositeDisposable()
    /**
     * The currency value sent with every request. It stays 1 until initParam changes it.
     */
    private var mCurrency = 1

    fun initParam(currency: Int) {
        mCurrency = currency
    }

    fun cancel() {
        mDisposables.clear()
    }

    fun getProductTaxPriceList(
        itemId: String?,
        quantity: BigDecimal?,
        customerId: Long?,
        cb: (Boolean, String?, List<ProductPriceAndTaxrate>?) -> Unit
    ) {
        // The server takes a JSON list of item maps, and only one map is sent. Example: itemId
        // "A1" and quantity 2 send one map with rootItemId "A1" and quantity 2. A null itemId
        // becomes "" and a null quantity becomes 0.
        val list = mutableListOf<Map<String, Any>>()
        val map = HashMap<String, Any>()
        map["rootItemId"] = itemId ?: ""
        map["quantity"] = quantity ?: BigDecimal.ZERO
        list.add(map)

        apiService(context).getProductTaxPriceList(
            mCurrency,
            Gson().toJson(
                list,
                ProductTaxPriceListTypeToken().type
            ),
            customerId
        )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<ProductPriceAndTaxrate>>() {
                override fun onSuccess(data: List<ProductPriceAndTaxrate>?) {
                    // Success passes an empty message, not null.
                    cb.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    cb.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }


    /**
     * Keeps List<Map<String, Any>> available to Gson at runtime for the request body.
     */
    private class ProductTaxPriceListTypeToken : TypeToken<List<Map<String, Any>>>()
}
