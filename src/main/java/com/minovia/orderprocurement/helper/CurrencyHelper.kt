/*
 * Caches the server's currency list in memory and looks up one currency by its integer id. The
 * first call fetches the whole list, stores each entry that has a non-null id, and calls back with
 * the entry that matches. Later calls answer from the map without a request.
 */
package com.minovia.orderprocurement.helper

import android.content.Context
import com.minovia.orderprocurement.api.commApiService
import com.minovia.orderprocurement.comm.model.MultiCurrency
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashMap

object CurrencyHelper {

    private val currencyMap: HashMap<Int, MultiCurrency> = HashMap()

    fun getMultiCurrency(context: Context, currency: Int, callback: (MultiCurrency?) -> Unit) {
        // Once any entry is stored, the map is used as is, and an unknown id gives null.
        if (currencyMap.isNotEmpty()) {
            callback.invoke(currencyMap[currency])
            return
        }
        commApiService().multiCurrency().compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<MultiCurrency>>() {
                    override fun onSuccess(data: List<MultiCurrency>?) {
                        data!!.forEach {
                            if (it.id != null) {
                                currencyMap[it.id!!] = it
                                // The callback fires only on a match, so if no entry matches, it
                                // is never called.
                                if (it.id == currency) {
                                    callback.invoke(it)
                                }
                            }

                        }

                    }

                    // On failure the callback receives null.
                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(null)
                    }

                    // The subscription is not tracked or disposed here.
                    override fun onSubscribe(d: Disposable) {

                    }

                })

    }

}
