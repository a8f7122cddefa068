/*
 * Loads the payment conditions from commApiService and passes the outcome to the single callback
 * set through subscribe. subscribe must run first, since a result that arrives with no callback is
 * dropped.
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.minovia.orderprocurement.api.commApiService
import com.minovia.orderprocurement.comm.model.PayConditionModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable

class PayConditionViewModel : BaseViewModel() {

    private var mObserver: ((NCResult<List<PayConditionModel>>) -> Unit)? = null

    fun subscribe(observer: (NCResult<List<PayConditionModel>>) -> Unit): PayConditionViewModel {
        this.mObserver = observer
        return this
    }

    fun getPayCondition() {
        commApiService().getPayCondition()
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<PayConditionModel>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // data may be null and is forwarded unchanged; on failure only msg reaches the
                // callback, and the numeric code is discarded.
                override fun onSuccess(data: List<PayConditionModel>?) {
                    mObserver?.invoke(NCResult(true, data = data))
                }

                override fun onFailed(code: Int, msg: String) {
                    mObserver?.invoke(NCResult(false, msg))
                }

            })
    }
}
