/*
 * Requests an order's log entries page by page and hands each result to one callback set through
 * subscribe. Pages hold 30 entries. Success carries the list, possibly null; failure carries only
 * the message.
 */
package com.minovia.orderprocurement.comm.viewmodel

import com.minovia.orderprocurement.api.commApiService
import com.minovia.orderprocurement.comm.model.LogModel
import com.jaltero.ncbase.network.BaseViewModel
import com.jaltero.ncbase.network.NCResult
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.Disposable

/**
 * @Description: 订单日志VM
 */
class LogsViewModel : BaseViewModel() {

    private var mObserver: ((NCResult<List<LogModel>>) -> Unit)? = null

    fun subscribe(observer: (NCResult<List<LogModel>>) -> Unit): LogsViewModel {
        this.mObserver = observer
        return this
    }

    fun getLogs(orderId: Long?, type: Int, page: Int) {
        // page becomes an offset, so page 2 gives offset 60 with limit 30, and the first page is
        // page 0. type and a null orderId are forwarded unchanged.
        commApiService().getLogs(orderId, type, page * 30, 30)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<LogModel>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(data: List<LogModel>?) {
                    mObserver?.invoke(NCResult(true, data = data))
                }

                override fun onFailed(code: Int, msg: String) {
                    mObserver?.invoke(NCResult(false, msg))
                }
            })
    }

}
