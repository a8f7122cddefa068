/*
 * Loads the approval processes of a given type and hands them to callback, each wrapped as a
 * ReviewFlowBean carrying a default flag. The callback is a public property assigned directly, and
 * cancel clears both it and the pending subscriptions. Responses go through ResponseObserver, and
 * formatData turns the raw list into beans before delivery.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.modules.order.entities.ApprovalProcesses
import com.jaltero.modules.order.entities.ReviewFlowBean
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ReviewFlowListWorker(val context: Context) {
    fun init() {

    }

    private val disposables = CompositeDisposable()
    /**
     * Read at delivery time, so a callback set after loadData still receives the result.
     */
    var callback: ((succes: Boolean, msg: String?, ReviewFlowBeans: List<ReviewFlowBean>?) -> Unit)? = null

    /**
     * Nulls the callback before clearing the disposables. Any result delivered in between is
     * dropped by the safe call.
     */
    fun cancel() {
        callback = null
        disposables.clear()
    }

    /**
     * The type is forwarded unchanged to getApprovalRocesses.
     */
    fun loadData(type: Int) {
        val service = ApiManager.getApiService(context)
        service.getApprovalRocesses(type)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ApprovalProcesses>>() {
                    override fun onSuccess(data: List<ApprovalProcesses>?) {
                        // On success the list passed on is never null. A null response becomes an
                        // empty list.
                        callback?.invoke(true, null, formatData(data))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Returns an empty list when data is null, and otherwise one bean per item in the same order.
     */
    private fun formatData(data: List<ApprovalProcesses>?): List<ReviewFlowBean> {
        val res = ArrayList<ReviewFlowBean>()
        data?.let {
            for (item in it) {
                // Only isDefault equal to 1 marks the bean as default. For example, 0 or 2 gives
                // false.
                res.add(ReviewFlowBean(item, item.isDefault == 1))
            }
        }
        return res
    }
}
