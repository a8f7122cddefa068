/*
 * Loads pages of purchase-return tasks from the API, turns them into editable rows, and submits a
 * confirmed return built from one edited row. getPurchaseReturnOutList fetches a page and passes
 * it to convertDataToCustomBean, which rebuilds the shared mCustomLists. That list and the
 * response's unit map then go to the callback stored by setCallBack, so list results reach a
 * caller only after setCallBack has run. purchaseReturnOut reads each record's qualified or
 * unqualified quantity, warehouse, location and batch, chosen by the record's type, and posts them
 * as one InventoryParam. Subscriptions from both requests are added to mDisposables.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.InventoryParam
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.RecordParam
import com.jaltero.modules.inventory.entities.StockBatchParam
import com.jaltero.modules.inventory.entities.StockTaskBean
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.modules.inventory.entities.UnitMapBean
import com.jaltero.widgets.ProgressDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PurchaseReturnOutWorker(private val context: Context) {
    /**
     * Holds the subscription of every list and confirm request this worker starts.
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Cleared and refilled in place on each successful list load, so the callback receives the
     * same list object every time and a caller still holding it sees it change on the next page.
     */
    private var mCustomLists: MutableList<CustomTaskBean<Record>> = mutableListOf()
    /**
     * Created on first use in purchaseReturnOut and shown only while the confirm request runs.
     */
    private val mProgressDialog: ProgressDialog by lazy { ProgressDialog(context) }
    /**
     * Receives the success flag, message, requested page, server total, converted rows and unit
     * map; on failure the total is 0 and the last two are null.
     */
    private var mPurchaseReturnOutListCallBack: ((Ret: Boolean, Message: String, PageNum: Int, ListTotalElements: Int,
                                               CustomLists: MutableList<CustomTaskBean<Record>>?, UnitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit)? = null


    fun setCallBack(callback: ((Ret: Boolean, Message: String, PageNum: Int, ListTotalElements: Int,
                                CustomLists: MutableList<CustomTaskBean<Record>>?, UnitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit)) {
        mPurchaseReturnOutListCallBack = callback
    }

    /**
     * Pages are zero-based with a fixed size of 30, so page 2 requests offset 60 and limit 30;
     * null filters are passed through unchanged.
     */
    fun getPurchaseReturnOutList(page: Int, orderNumber: String?, supplierIds: String?, itemCode: String?) {
        ApiManager.getApiService(context).getPurchaseReturnOutList(page * 30, 30, orderNumber, supplierIds, itemCode)
                .compose(RxSchedulers.io_main())
                .subscribe(object : CommonResultObserver<StockTaskBean>() {
                    override fun onSuccess(t: StockTaskBean?) {
                        if (t != null) {
                            convertDataToCustomBean(t)
                            mPurchaseReturnOutListCallBack?.invoke(true, "", page, t.recordsTotal, mCustomLists, t.data?.unitMap)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }


                    override fun onFailed(code: Int, msg: String) {
                        mPurchaseReturnOutListCallBack?.invoke(false, msg, page, 0, null, null)
                    }

                    // A response whose ret is false is routed to onFailed with code 0 and an empty
                    // message, so the callback gets false and "".
                    override fun onNext(t: StockTaskBean) {
                        if (t.ret) onSuccess(t) else onFailed(0, "")
                    }
                })
    }

    /**
     * 退货结果
     */
    fun purchaseReturnOut(value: CustomTaskBean<Record>, comments: String, callback: (Ret: Boolean, msg: String?) -> Unit) {
        // The dialog is dismissed in both onSuccess and onFailed, before the caller's callback
        // runs.
        mProgressDialog.show()
        val batchId: Long? = value.task?.batchId
        val orderId: Long? = value.task?.order?.id
        val recordParams = mutableListOf<RecordParam>()
        for (child in value.childsList) {
            // Type 0 reads the qualified fields and any other value the unqualified ones, matching
            // how convertDataToCustomBean filled them; a null type, or a null quantity on the
            // chosen side, throws here.
            val type = child.soreData?.type!!
            val recordId = child.soreData?.id
            val itemId = child.soreData?.item?.id
            var quantity = 0.0
            var warehouseId: Long?
            var warehouseLocationId: Long? = 0
            val list = mutableListOf<StockBatchParam>()
            if (type == 0) {
                quantity = child.qualifiedQuantity?.toDouble()!!
                warehouseId = child.qualifiedWarehouse?.id
                if (child.qualifiedWarehouse?.selectedWarehouseLocation != null) {
                    warehouseLocationId = child.qualifiedWarehouse?.selectedWarehouseLocation?.id
                }

                // A batch entry is sent only when a batch was picked, and it carries the whole row
                // quantity; otherwise the record goes with an empty batch list.
                if (child.qualifiedBatch != null) {
                    list.add(StockBatchParam().apply {
                        this.quantity = quantity
                        stockBatchId = child.qualifiedBatch!!.stockBatchItem.id
                        stockBatchNumber = child.qualifiedBatch!!.stockBatchItem.number
                    })
                }
            } else {
                quantity = child.unQualifiedQuantity?.toDouble()!!
                warehouseId = child.unQualifiedWarehouse?.id
                if (child.unQualifiedWarehouse?.selectedWarehouseLocation != null) {
                    warehouseLocationId = child.unQualifiedWarehouse?.selectedWarehouseLocation?.id
                }
                if (child.unQualifiedBatch != null) {
                    list.add(StockBatchParam().apply {
                        this.quantity = quantity
                        stockBatchId = child.unQualifiedBatch!!.stockBatchItem.id
                        stockBatchNumber = child.unQualifiedBatch!!.stockBatchItem.number
                    })
                }
            }

            // Every record reuses the task's batchId rather than a per-record one.
            recordParams.add(RecordParam(recordId, itemId, quantity, warehouseId, batchId, type, list, warehouseBinId = warehouseLocationId))
        }

        val param = InventoryParam(batchId, comments, recordParams, null, orderId)
        ApiManager.getApiService(context).confirmPurchaseReturnOut(param)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        mProgressDialog.dismiss()
                        callback(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mProgressDialog.dismiss()
                        callback(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    private fun convertDataToCustomBean(t: StockTaskBean) {
        // Clearing first means an earlier page's rows are replaced, not appended to.
        mCustomLists.clear()
        val tasks = t.data?.tasks
        if (tasks != null) {
            for (task in tasks) {
                val customBean = CustomTaskBean<Record>()
                customBean.task = task
                for (record in task.records) {
                    val childBean = TaskChildBean<Record>()
                    childBean.soreData = record
                    // Type 0 puts the record's quantity and its item's default warehouse on the
                    // qualified side, any other type on the unqualified side; the other side, the
                    // batch and the location stay unset for the user to fill.
                    if (record.type == 0) {
                        childBean.qualifiedQuantity = record.quantity
                        childBean.qualifiedWarehouse = record.item.defaultWarehouse
                    } else {
                        childBean.unQualifiedQuantity = record.quantity
                        childBean.unQualifiedWarehouse = record.item.defaultWarehouse
                    }

                    customBean.childsList.add(childBean)
                }
                mCustomLists.add(customBean)
            }
        }
    }

}
