/*
 * Fetches and deletes QC history records for one processing id. bind sets the id, qcMethod and a
 * callback shared by loadData and loadDataForMultiQc, so the result of either loader reaches the
 * same function. deleteHistoryItem takes its own callback and needs only a record id. Every
 * request adds its Disposable to one composite, which unBind clears.
 */
package com.jaltero.modules.inspection.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.QcHistory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureQcHistoryWorker(private val context: Context) {
    private var callback: ((success: Boolean, errMsg: String?, result: List<QcHistory>?) -> Unit)? = null
    private val disposables = CompositeDisposable()
    /**
     * Before bind this is null and is sent as null.
     */
    private var processingId: Long? = null
    private var qcMethod: String? = null

    fun bind(processingId: Long?, qcMethod: String?, callback: ((success: Boolean, errMsg: String?, result: List<QcHistory>?) -> Unit)) {
        this.processingId = processingId
        this.qcMethod = qcMethod
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        // Loads started after unBind still reach the server, but their result is dropped until
        // bind is called again.
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context)
            .qcHistory(processingId, qcMethod).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<List<QcHistory>>() {
                    override fun onSuccess(data: List<QcHistory>?) {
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

    fun loadDataForMultiQc() {
        // Sends only processingId and ignores the stored qcMethod. Because the callback is shared,
        // the results of this loader and loadData cannot be told apart when both are in flight.
        ApiManager.getApiService(context).qcHistoryMulti(processingId).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<List<QcHistory>>() {
            override fun onSuccess(data: List<QcHistory>?) {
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

    fun deleteHistoryItem(recordId: Long?, callback: (success: Boolean, errMsg: String?) -> Unit) {
        // Works without bind, but unBind still cancels a pending delete.
        ApiManager.getApiService((context)).deleteQcTaskHistory(recordId).compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

}
