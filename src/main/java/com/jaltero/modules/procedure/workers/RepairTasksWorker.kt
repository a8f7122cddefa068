/*
 * Requests the repair tasks of one product section and passes the result or the error message to a
 * single bound callback. bind must run before loadData, since it sets the section id the request
 * uses. unBind cancels a pending request and drops the callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.RepairTaskSet

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RepairTasksWorker(private val context: Context) {
    private val disposables = CompositeDisposable()
    private var callback: ((success: Boolean, msg: String?, t: RepairTaskSet?) -> Unit)? = null
    private var productsPSectionId: Long? = null

    fun bind(productsPSectionId: Long?, callback: (success: Boolean, msg: String?, t: RepairTaskSet?) -> Unit) {
        this.productsPSectionId = productsPSectionId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context)
                .repairTasks(productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<RepairTaskSet>() {
                    // After unBind the callback is null, so a response that still arrives is
                    // discarded.
                    override fun onSuccess(data: RepairTaskSet?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Adding the disposable here is what lets unBind cancel this request
                        // before it completes.
                        disposables.add(d)
                    }
                })
    }
}
