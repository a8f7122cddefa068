/*
 * Fetches the currency list from commApiService().multiCurrency() and delivers it to the one
 * callback set through subscribe, which must be called before getCurrencyList. Success carries the
 * list, possibly null; failure carries only the message, not the code.
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.minovia.orderprocurement.api.commApiService
import com.minovia.orderprocurement.comm.model.MultiCurrency
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable

class CurrencyViewModel : BaseViewModel() {

    private var mObserver: ((NCResult<List<MultiCurrency>>) -> Unit)? = null

    /**
     * Replaces the earlier callback and returns this, so subscribe(...).getCurrencyList() can be
     * chained; results that arrive with no callback set are dropped.
     */
    fun subscribe(observer: (NCResult<List<MultiCurrency>>) -> Unit): CurrencyViewModel {
        this.mObserver = observer
        return this
    }

    fun getCurrencyList() {
        commApiService()
            .multiCurrency()
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<MultiCurrency>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: List<MultiCurrency>?) {
                    mObserver?.invoke(NCResult(true, data = data))
                }

                override fun onFailed(code: Int, msg: String) {
                    mObserver?.invoke(NCResult(false, msg))
                }

            })
    }
}
