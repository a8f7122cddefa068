/*
 * Loads pages of purchase inspection tasks from the API and submits a confirmed inspection for one
 * task. getPurchaseInspectInList asks for 30 records at offset page*30 and rebuilds mCustomLists
 * through convertDataToCustomBean. It then reports the result through the listener given to
 * setCallBack; if no listener is set, the result goes nowhere. purchaseInspectIn builds a
 * PurchaseInspectInParam from a task's first child and shows the progress dialog until the request
 * ends. Both requests add their subscriptions to mDisposables.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.adapters.PurchaseInspectInAdapter
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.PurchaseInspectInParam
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.StockBatchParam
import com.jaltero.modules.inventory.entities.StockTaskBean
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.modules.inventory.entities.UnitMapBean
import com.jaltero.widgets.ProgressDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PurchaseInspectInWorker(private val context: Context) {
    /**
     * Holds the subscriptions of both the list request and the submit request.
     */
    private val mDisposables = CompositeDisposable()

    var mAdapter: PurchaseInspectInAdapter? = null

    /**
     * Only one listener is kept, so each call to setCallBack replaces the previous one. page is
     * the requested page passed back unchanged, and total is recordsTotal from the response.
     */
    private var mGetPurchaseInspectInListCallBack: ((
        success: Boolean, errorMsg: String?, page: Int, total: Int, list: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit)? = null

    fun setCallBack(callback: (
        success: Boolean, errorMsg: String?, page: Int, total: Int, list: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit) {
        mGetPurchaseInspectInListCallBack = callback
    }

    /**
     * The dialog is only created on the first submit, and every later submit reuses the same
     * instance.
     */
    private val mProgressDialog by lazy {
        ProgressDialog(context)
    }
    /**
     * Each successful load clears and refills this same list, so a list already given to the
     * listener changes on the next load.
     */
    private var mCustomLists: MutableList<CustomTaskBean<Record>> = mutableListOf()

    /**
     * Offset is page times 30 and limit is 30, so page 0 asks for offset 0 and page 2 asks for
     * offset 60.
     */
    fun getPurchaseInspectInList(page: Int, orderNumber: String?, itemCode: String?) {
        ApiManager.getApiService(context)
            .getPurchaseInspectInList(page * 30, 30,orderNumber,itemCode)
            .compose(RxSchedulers.io_main())
            .subscribe(object : CommonResultObserver<StockTaskBean>() {
                override fun onSuccess(data: StockTaskBean?) {
                    // When the body is null, the listener is not called at all, for either success
                    // or failure.
                    data?.let {
                        convertDataToCustomBean(data)
                        mGetPurchaseInspectInListCallBack?.invoke(true, "", page, it.recordsTotal, mCustomLists, data.data?.unitMap)
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    // A failure reports total 0 with a null list and a null unit map.
                    mGetPurchaseInspectInListCallBack?.invoke(false, msg, page,0, null,  null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                // Routes on the ret flag. When ret is false, it reports failure with code 0 and an
                // empty message, whatever the server sent.
                override fun onNext(t: StockTaskBean) {
                    if (t.ret) {
                        onSuccess(t)
                    } else {
                        onFailed(0, "")
                    }
                }
            })
    }

    /**
     * Only the first child of the task is used. With no children, it submits quantity 0.0,
     * warehouseId 0, an empty batch list and type 0.
     */
    fun purchaseInspectIn(value: CustomTaskBean<Record>, comments: String, callback: (success: Boolean, msg: String?) -> Unit) {
        mProgressDialog.show()

        val executionId = value?.task?.executionId
        var inQuantity = 0.0
        var warehouseId: Long? = 0
        var warehouseLocationId: Long? = null
        val stockBatchParams = mutableListOf<StockBatchParam>()
        var  type = 0
        if(value.childsList?.isNotEmpty() == true){
            val taskChildBean = value.childsList!![0]
            // The child's record and its type must be non-null, or this throws. Type 0 uses the
            // qualified fields, and any other value uses the unqualified ones.
            type = taskChildBean.soreData?.type!!
            if (type == 0){//合格
                // The quantity must be non-null. The same value becomes the quantity of the single
                // batch entry, so the whole quantity goes to one batch.
                inQuantity = taskChildBean.qualifiedQuantity?.toDouble()!!
                warehouseId = taskChildBean?.qualifiedWarehouse?.id
                // The bin id is set only when the warehouse has a selected location; otherwise it
                // stays null.
                if(taskChildBean?.qualifiedWarehouse?.selectedWarehouseLocation!=null){
                    warehouseLocationId = taskChildBean?.qualifiedWarehouse?.selectedWarehouseLocation?.id
                }
                // Adds at most one batch entry. Without a chosen batch, stockBatches is sent
                // empty.
                taskChildBean?.qualifiedBatch?.let {
                    val stockBatchParam = StockBatchParam()
                    stockBatchParam.stockBatchId = it.stockBatchItem.id
                    stockBatchParam.stockBatchNumber = it.stockBatchItem.number
                    stockBatchParam.quantity = inQuantity
                    stockBatchParams.add(stockBatchParam)
                }
            }else{//不合格
                // Mirrors the qualified branch, but reads the unqualified quantity, warehouse and
                // batch.
                inQuantity = taskChildBean.unQualifiedQuantity?.toDouble()!!
                warehouseId = taskChildBean?.unQualifiedWarehouse?.id
                if(taskChildBean?.unQualifiedWarehouse?.selectedWarehouseLocation!=null){
                    warehouseLocationId = taskChildBean?.unQualifiedWarehouse?.selectedWarehouseLocation?.id
                }
                taskChildBean?.unQualifiedBatch?.let {
                    val stockBatchParam = StockBatchParam()
                    stockBatchParam.stockBatchId = it.stockBatchItem.id
                    stockBatchParam.stockBatchNumber = it.stockBatchItem.number
                    stockBatchParam.quantity = inQuantity
                    stockBatchParams.add(stockBatchParam)
                }
            }

        }
        val purchaseInspectInParam = PurchaseInspectInParam(
            executionId,
            comments = comments,
            attachments = null,
            quantity = inQuantity,
            warehouseId = warehouseId,
            stockBatches = stockBatchParams,
            type = type,
            warehouseBinId = warehouseLocationId
        )
        // The dialog is dismissed on both success and failure, before the caller's callback runs.
        ApiManager.getApiService(context)
            .confirmPurchaseInspectIn(purchaseInspectInParam)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    mProgressDialog.dismiss()
                    callback.invoke(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    mProgressDialog.dismiss()
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }



    private fun convertDataToCustomBean(data: StockTaskBean) {
        // With no tasks in the response, the list ends up empty.
        mCustomLists.clear()
        data?.data?.tasks?.let {
            for (task in it) {
                val customBean: CustomTaskBean<Record> = CustomTaskBean()
                customBean.task = task
                // Each task becomes one CustomTaskBean with one TaskChildBean per record. Both the
                // qualified and unqualified quantities start at the record's full quantity.
                for (soreData in task.records) {
                    val childBean = TaskChildBean<Record>()
                    childBean.soreData = soreData
                    childBean.qualifiedQuantity = soreData.quantity
                    childBean.unQualifiedQuantity = soreData.quantity
                    // Preselects the item's default bin as the location of its default warehouse,
                    // so an unchanged submit sends that bin as warehouseBinId.
                    soreData.item?.defaultWarehouse?.selectedWarehouseLocation = soreData.item.defaultWarehouseBin
                    childBean.qualifiedWarehouse = soreData.item?.defaultWarehouse
                    childBean.unQualifiedWarehouse = soreData.item?.defaultWarehouse

                    // A new CustomTaskBean must already have a non-null childsList, or this
                    // throws.
                    customBean.childsList!!.add(childBean) //子物料
                }
                mCustomLists.add(customBean)
            }
        }
    }
}
