/*
 * Runs procedure-related network requests through apiService(context), each composed with
 * RxSchedulers.io_main() and reported to a callback as a success flag, an error message and data.
 * Each subscription's Disposable goes into one shared CompositeDisposable, which release() clears.
 * getTaskDetail keeps its arguments and callback in fields that loadData then reads.
 * procedureTasks reports through the public mProcedureTasksCallBack property, and the other
 * requests take their callback as a parameter.
 */
package com.jaltero.procedure.module.entities

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureDetailWorker(private val context: Context) {

    /**
     * Filled by each observer's onSubscribe so that release() disposes every pending request at
     * once; clear() leaves the composite usable for later calls.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Read when a response arrives, not captured per request, so if getTaskDetail is called again
     * before an earlier response arrives, that response goes to the newer callback.
     */
    private var callback: ((Boolean, String?, ProcedureProductDetail?) -> Unit)? = null
    /**
     * Shared by getTaskDetail and getTaskDetailN; each overwrites it before building its request.
     */
    private var procedurePSectionId: Long? = null
    private var productionOrderId: Long? = null
    private var itemId: String? = null
    /**
     * Must be assigned before procedureTasks is called; while it is null, that request's results
     * are dropped.
     */
    var mProcedureTasksCallBack: ((Boolean, String?, Any?) -> Unit)? = null
    /**
     * Only the getTaskDetail callback is nulled; mProcedureTasksCallBack and the callbacks passed
     * to other methods stay referenced, though their subscriptions are still disposed.
     */
    fun release() {
        disposables.clear()
        callback = null
    }

    /**
     * Takes its arguments from the fields set by getTaskDetail, so it must run after they are
     * assigned; it passes section id, item id, then order id, unlike getTaskDetail's parameter
     * order.
     */
    private fun loadData() {
        apiService(context).procedureProductDetail(
            procedurePSectionId,
            itemId,
            productionOrderId
        )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<ProcedureProductDetail>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(data: ProcedureProductDetail?) {
                    callback?.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    // The failure code is discarded; only the message reaches the caller.
                    callback?.invoke(false, msg, null)
                }
            })
    }

    fun getTaskDetail(
        procedurePSectionId: Long?,
        productionOrderId: Long?,
        itemId: String?,
        callback: (Boolean, String?, ProcedureProductDetail?) -> Unit
    ) {
        // Assigned before loadData because loadData takes no parameters of its own.
        this.callback = callback
        this.procedurePSectionId = procedurePSectionId
        this.productionOrderId = productionOrderId
        this.itemId = itemId
        loadData()
    }

    fun procedureTasks(operateParamer: OperateParameter) {
        apiService(context).procedureTasks(operateParamer)
            .compose(RxSchedulers.io_main()).subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    mProcedureTasksCallBack?.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    mProcedureTasksCallBack?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    fun updateTaskInfo(params: ProcessUpdateParams, callback: (Boolean, String?) -> Unit) {
        apiService(context).processTaskUpdate(params)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(data: Any?) {
                    // The response body is ignored; only success or failure is reported.
                    callback.invoke(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }
            })
    }

    fun getRepairTaskDetail(
        productsPSectionId: Long?,
        callback: (Boolean, String?, RepairTaskDetail?) -> Unit
    ) {
        apiService(context).getRepairTaskDetail(productsPSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<RepairTaskDetail>() {
                override fun onSuccess(data: RepairTaskDetail?) {
                    callback(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    fun getTaskDetailN(
        procedurePSectionId: Long?,
        callback: ((Boolean, String?, ProcedureDetailNewBean?) -> Unit)?
    ) {
        this.procedurePSectionId = procedurePSectionId
        loadDataN()
        apiService(context).procedureProductDetailNew(this.procedurePSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<ProcedureDetailNewBean>() {
                override fun onSuccess(data: ProcedureDetailNewBean?) {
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

    private fun loadDataN() {
    }

}
