package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.google.gson.Gson
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.BillDetail
import com.jaltero.bean.MachineItem
import com.jaltero.modules.productiontask.entities.CustomProductionInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The production-bill calls of the detail screens: the bill itself, its tags, its BOM, the
 * machines a procedure may use and the per-procedure switches. Every result goes to the callback
 * of its call; unBind cancels whatever is still pending.
 */
class ProductionProcedureWorker(val context: Context) {
    private val disposables = CompositeDisposable()

    fun unBind() {
        disposables.clear()
    }

    fun loadBillData(billId: Long, callback: (Boolean, String, BillDetail?) -> Unit) {
        ApiManager.getApiService(context).bill(billId, 1)
                .compose(RxSchedulers.io_main())
                .subscribe(observer(callback))
    }

    fun deleteMaterialTask(workOrderId: Long, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).deleteMaterialTask(workOrderId)
                .compose(RxSchedulers.io_main())
                .subscribe(observer(callback))
    }

    /**
     * tags is a JSON array: of names when creating, of tag ids when deleting.
     */
    fun createTag(billId: Long, type: Int, tags: String, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).createTags(billId, type, tags)
                .compose(RxSchedulers.io_main())
                .subscribe(observer(callback))
    }

    fun deleteTag(billId: Long, type: Int, tags: String, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).deleteTags(billId, type, tags)
                .compose(RxSchedulers.io_main())
                .subscribe(observer(callback))
    }

    /**
     * Adds the checked products to the bill's BOM under one procedure, each with its quantity.
     */
    fun addBillAssemble(billId: Long, products: List<CustomProductionInfo>, procedureId: Long,
                        callback: (Boolean, String, Any?) -> Unit) {
        val assemble = products.map { AssembleParam(it.sourceData.id, it.quantity, procedureId) }
        ApiManager.getApiService(context).addBillAssemble(billId, Gson().toJson(assemble))
                .compose(RxSchedulers.io_main())
                .subscribe(observer(callback))
    }

    /**
     * Machines the procedure may be dispatched to. A machine also in selectedMachines comes back
     * checked.
     */
    fun getAvailableMachine(procedureId: Long, procedureSetId: Long?, selectedMachines: List<MachineItem>? = null,
                            callback: (Boolean, String, List<MachineItem>?) -> Unit) {
        ApiManager.getApiService(context).getAvailableMachines(procedureId, procedureSetId)
                .compose(RxSchedulers.io_main())
                .subscribe(observer<List<MachineItem>> { success, msg, machines ->
                    machines?.forEach { machine -> machine.isChecked = selectedMachines?.any { it.id == machine.id } == true }
                    callback(success, msg, machines)
                })
    }

    /**
     * 1 opens SN reporting for the procedure, 2 closes it.
     */
    fun changeSnStatus(workOrderProcedureId: Long, snWorkReport: Int, callback: ((Boolean, String, Int?) -> Unit)? = null) {
        ApiManager.getApiService(context).updateSnStatus(workOrderProcedureId, snWorkReport)
                .compose(RxSchedulers.io_main())
                .subscribe(observer<Int> { success, msg, data -> (callback ?: snCallback)?.invoke(success, msg, data) })
    }

    /**
     * outsourcing 1 hands the procedure to the supplier, 0 takes it back.
     */
    fun updateWorkOrderProcedureOutsourceInfo(workOrderProcedureId: Long, billId: Long, outsourcing: Int,
                                              supplierId: Long?, supplierName: String?,
                                              callback: ((Boolean, String, Int?) -> Unit)? = null) {
        ApiManager.getApiService(context)
                .updateWorkOrderProcedureOutsourceInfo(workOrderProcedureId, billId, outsourcing, supplierId, supplierName)
                .compose(RxSchedulers.io_main())
                .subscribe(observer<Int> { success, msg, data -> (callback ?: outsourceCallback)?.invoke(success, msg, data) })
    }

    /**
     * Results of the switches flipped from dialogs, which pass no callback of their own.
     */
    var snCallback: ((Boolean, String, Int?) -> Unit)? = null
    var outsourceCallback: ((Boolean, String, Int?) -> Unit)? = null

    private fun <T> observer(callback: (Boolean, String, T?) -> Unit) = object : ResultObserver<T>() {
        override fun onSuccess(data: T?) {
            callback(true, "", data)
        }

        override fun onFailed(code: Int, msg: String) {
            callback(false, msg, null)
        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }
    }

    private class AssembleParam(val item_id: String?, val quantity: Double, val procedureId: Long)
}
