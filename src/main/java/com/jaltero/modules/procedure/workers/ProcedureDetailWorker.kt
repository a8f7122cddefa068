/*
 * Wraps three procedure-task requests: the product detail for a section, a task status update and
 * a repair task detail. getTaskDetail stores the ids and callback in fields and then calls
 * loadData, which keeps only the newest detail request alive through detailDisposable. The update
 * and repair calls take their callbacks per call and do not use those fields. release cancels
 * every pending request and drops the stored detail callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcedureProductDetail
import com.jaltero.bean.RepairTaskDetail
import com.jaltero.bean.SystemConfig
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureDetailWorker(private val context: Context) {

    private val disposables = CompositeDisposable()

    var systemConfig: SystemConfig? = null

    private var procedurePSectionId: Long? = null
    private var productionOrderId: Long? = null
    private var itemId: String? = null

    private var callback: ((Boolean, String?, ProcedureProductDetail?) -> Unit)? = null

    /**
     * Subscription of the most recent detail request, so that a newer request can cancel it.
     */
    private var detailDisposable: Disposable? = null

    fun release() {
        // Only the stored detail callback is cleared; the update and repair callbacks live in
        // their observers, and this clear disposes their subscriptions.
        disposables.clear()
        callback = null
    }

    private fun loadData() {
        ApiManager.getApiService(context).procedureProductDetail(procedurePSectionId, itemId, productionOrderId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ProcedureProductDetail>() {
                    override fun onSubscribe(d: Disposable) {
                        // CompositeDisposable.remove disposes what it removes, so the older detail
                        // request stops here, while update and repair requests in the same
                        // container keep running.
                        detailDisposable?.let { disposables.remove(it) }
                        detailDisposable = d
                        disposables.add(d)
                    }

                    override fun onSuccess(data: ProcedureProductDetail?) {
                        // After release the field is null, so a late result is dropped.
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                })
    }

    /**
     * The fields are replaced before loading. An earlier request still in flight is disposed and
     * does not report to this newer callback.
     */
    fun getTaskDetail(procedurePSectionId: Long?, productionOrderId: Long?, itemId: String?, callback: (Boolean, String?, ProcedureProductDetail?) -> Unit) {
        this.callback = callback
        this.procedurePSectionId = procedurePSectionId
        this.productionOrderId = productionOrderId
        this.itemId = itemId
        loadData()
    }

    /*工序任务状态更新*/
    fun updateTaskInfo(params: ProcessUpdateParams, callback: (Boolean, String?) -> Unit) {
        ApiManager.getApiService(context).processTaskUpdate(params)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        // Not tracked separately, so two updates in a row both run and each
                        // reports to its own callback.
                        disposables.add(d)
                    }

                    override fun onSuccess(data: Any?) {
                        callback(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }

                })
    }

    /*获取返优产品详情*/
    fun getRepairTaskDetail(productsPSectionId: Long?, callback: (Boolean, String?, RepairTaskDetail?) -> Unit) {
        ApiManager.getApiService(context).getRepairTaskDetail(productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<RepairTaskDetail>() {
                    override fun onSuccess(data: RepairTaskDetail?) {
                        callback(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Added to the shared container, so release also cancels this request.
                        disposables.add(d)
                    }

                })
    }

}
