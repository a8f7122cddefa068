/*
 * Loads sales-return-in tasks one page at a time, regroups each task's records into group and
 * child beans for the adapter, and submits a confirmation built from those child beans.
 * getSalesReturnInList fetches a page, convertDataToCustomBean rebuilds the shared mCustomLists,
 * and the callback stored by setCallBack receives that list. setCallBack must therefore be called
 * before a fetch, or the results are dropped. salesReturnIn reads the quantity, warehouse, bin and
 * batch held on each child and posts them, showing a progress dialog until the reply arrives.
 * Every subscription is added to mDisposables.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.adapters.SalesReturnInAdapter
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

class SalesReturnInWorker(private val context: Context) {

    var mAdapter: SalesReturnInAdapter? = null
    /**
     * The callback gets a success flag, an error message (empty on success), the requested page,
     * the total record count (0 on failure), the grouped list and the unit map (both null on
     * failure).
     */
    private var mGetSalesReturnInListCallBack: ((isSucceed: Boolean, error: String, page: Int, count: Int?, list: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit)? = null

    private val mDisposables = CompositeDisposable()

    /**
     * Each successful fetch clears and refills this same list, and that instance is what the
     * callback receives, so a caller holding it sees it change on the next page.
     */
    private var mCustomLists = mutableListOf<CustomTaskBean<Record>>()

    private val mProgressDialog by lazy {
        ProgressDialog(context)
    }

    fun setCallBack(callback: (isSucceed: Boolean, error: String, page: Int, count: Int?, list: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit) {
        mGetSalesReturnInListCallBack = callback
    }

    fun getSalesReturnInList(page: Int, orderNumber: String?, customerIds: String?, itemCode: String?) {
        // The page is zero-based, with offset page * 30 and limit 30: page 0 asks for offset 0,
        // and page 2 asks for offset 60.
        ApiManager.getApiService(context).getSalesReturnInTaskList((page * 30), 30,
                null, null, orderNumber, customerIds, itemCode)
                .compose(RxSchedulers.io_main())
                .subscribe(object : CommonResultObserver<StockTaskBean>(){
                    override fun onSuccess(data: StockTaskBean?) {
                        // A null payload stops here, and no callback is invoked.
                        data ?: return
                        convertDataToCustomBean(data)
                        mGetSalesReturnInListCallBack?.invoke(true, "", page, data.recordsTotal, mCustomLists, data.data?.unitMap)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mGetSalesReturnInListCallBack?.invoke(false, msg, page, 0, null, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    // A response whose ret is false is sent to onFailed with code 0 and its
                    // errorMsg, or an empty string if there is none, instead of being treated as
                    // success.
                    override fun onNext(t: StockTaskBean) {
                        if (t.ret) {
                            onSuccess(t)
                        } else {
                            onFailed(0, t.errorMsg ?: "")
                        }
                    }
                })
    }

    /**
     * Builds one RecordParam per child of the given group. The task's batchId serves both as the
     * InventoryParam id and as the batch id inside each record.
     */
    fun salesReturnIn(value: CustomTaskBean<Record>, comments: String, callback: (success: Boolean, msg: String?) -> Unit) {
        mProgressDialog.show()
        val id: Long? = value.task?.batchId
        val list = mutableListOf<RecordParam>()

        // The record type chooses which side's fields are read: qualified when type is 0,
        // unqualified otherwise, matching how convertDataToCustomBean filled them.
        value.childsList.forEachIndexed { _, item ->
            val type = item.soreData?.type!!
            val stockItemId = item.soreData?.id
            val itemId = item.soreData?.item?.id
            val stockBatches = mutableListOf<StockBatchParam>()
            val quantity: Double
            val warehouseId: Long?
            var warehouseBinId: Long? = null
            // type 0 is the qualified stock, anything else the unqualified one
            if (type == 0) {
                // Reads the child's qualifiedQuantity, which conversion first set from the
                // record's quantity. A null value here throws.
                quantity = item.qualifiedQuantity?.toDouble()!!
                warehouseId = item.qualifiedWarehouse?.id
                // The bin id stays null unless a location is selected on the chosen warehouse.
                if(item.qualifiedWarehouse?.selectedWarehouseLocation!=null) {
                    warehouseBinId = item.qualifiedWarehouse?.selectedWarehouseLocation?.id
                }
                // A batch entry is added only when a batch was chosen, and it carries the whole
                // record quantity: a quantity of 5 with a batch gives one StockBatchParam of 5.
                if (item.qualifiedBatch != null) {
                    stockBatches.add(StockBatchParam().apply {
                        this.quantity = quantity
                        stockBatchId = item.qualifiedBatch!!.stockBatchItem.id
                        stockBatchNumber = item.qualifiedBatch!!.stockBatchItem.number
                    })
                }
            } else {
                // This branch mirrors the qualified one, reading the unqualified quantity,
                // warehouse, bin and batch.
                quantity = item.unQualifiedQuantity?.toDouble()!!
                warehouseId = item.unQualifiedWarehouse?.id
                if(item.unQualifiedWarehouse?.selectedWarehouseLocation!=null) {
                    warehouseBinId = item.unQualifiedWarehouse?.selectedWarehouseLocation?.id
                }
                if (item.unQualifiedBatch != null) {
                    stockBatches.add(StockBatchParam().apply {
                        this.quantity = quantity
                        stockBatchId = item.unQualifiedBatch!!.stockBatchItem.id
                        stockBatchNumber = item.unQualifiedBatch!!.stockBatchItem.number
                    })
                }
            }
             // The arguments are, in order: stock record id, item id, quantity, warehouse, task
             // batch id, type, batches, two nulls and bin id.
             val param = RecordParam(stockItemId, itemId, quantity, warehouseId, id, type, stockBatches, null, null, warehouseBinId)
            list.add(param)
        }

        val param = InventoryParam(id, comments, list, null, null)
        ApiManager.getApiService(context).confirmSalesReturnIn(param)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {

                    override fun onSuccess(data: Any?) {
                        // The dialog is dismissed on both outcomes before the caller's callback
                        // runs.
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

    /**
     * Creates one group per task and one child per record. Type 0 records get their quantity and
     * the item's default warehouse and bin on the qualified fields, and all other records get them
     * on the unqualified fields, so only one side is filled. When tasks is null, the list stays
     * empty.
     */
    private fun convertDataToCustomBean(data: StockTaskBean) {
        mCustomLists.clear()
        val list = data.data?.tasks
        list?.let {
            for (i in list.indices) {
                val group = CustomTaskBean<Record>()
                group.task = list[i]
                for (j in list[i].records.indices) {
                    val childBean = TaskChildBean<Record>()
                    childBean.soreData = list[i].records[j]
                    if (list[i].records[j].type == 0) {
                        childBean.qualifiedQuantity = list[i].records[j].quantity
                        childBean.qualifiedWarehouse = list[i].records[j].item.defaultWarehouse
                        // The bin is assigned onto the same object that item.defaultWarehouse
                        // refers to. It is skipped when that warehouse is null.
                        childBean.qualifiedWarehouse?.selectedWarehouseLocation = list[i].records[j].item.defaultWarehouseBin
                    } else {
                        childBean.unQualifiedQuantity = list[i].records[j].quantity
                        childBean.unQualifiedWarehouse = list[i].records[j].item.defaultWarehouse
                        childBean.unQualifiedWarehouse?.selectedWarehouseLocation = list[i].records[j].item.defaultWarehouseBin
                    }
                    group.childsList.add(childBean)
                }
                mCustomLists.add(group)
            }
        }
    }
}
