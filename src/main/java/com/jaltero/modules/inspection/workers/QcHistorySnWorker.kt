/*
 * Fetches the serial-number records of one quality-check execution and hands them to a callback.
 * bind sets the execution id and callback, loadData sends a request with the current id, and
 * unBind disposes the tracked requests and clears the callback so that later results are dropped.
 */
package com.jaltero.modules.inspection.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.procedure.entities.SnRecordsBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class QcHistorySnWorker(val context: Context) {

    private val disposables = CompositeDisposable()

    private var qcExecutionId: Long? = null

    /**
     * Public, so it can also be replaced without calling bind; while it is null, results are
     * ignored.
     */
    var callback: ((Boolean, String?, List<SnRecordsBean>?) -> Unit)? = null

    fun bind(qcExecutionId: Long?, callback: ((success: Boolean, errorMsg: String?, list: List<SnRecordsBean>?) -> Unit)) {
        this.qcExecutionId = qcExecutionId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        // Each call starts a new request and adds its subscription to disposables, which unBind
        // clears.
        ApiManager.getApiService(context).getQcSnRecords(qcExecutionId)
                .compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<List<SnRecordsBean>>() {
                    override fun onSuccess(data: List<SnRecordsBean>?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }
}
