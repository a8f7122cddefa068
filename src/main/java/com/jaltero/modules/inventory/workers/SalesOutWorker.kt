package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.adapters.SalesOutAdapter
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.InventoryParam
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.RecordParam
import com.jaltero.modules.inventory.entities.StockBatchParam
import com.jaltero.modules.inventory.entities.StockTaskBean
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.modules.inventory.entities.UnitMapBean
import com.jaltero.modules.inventory.utils.isUnitBeanEmpty
import com.jaltero.toMultiUnit
import com.jaltero.widgets.ProgressDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.math.BigDecimal

class SalesOutWorker(private val context: Context) {

    var mAdapter : SalesOutAdapter? = null

    /**
     * Receives results of getSalesOutLists only; the other requests take their own per-call
     * callbacks. If setCallBack has not been called first, the safe-call invocations drop every
     * result silently.
     */
    private var mGetSalesOutListCallBack: ((isSuccess: Boolean, msg: String?, page: Int?,
                                            totalCount: Int?, lists: List<CustomTaskBean<Record>>?,
                                            unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit)? = null

    /**
     * Lazy, so the dialog is created on the first salesOut call and then reused by every later
     * submission.
     */
    private val mProgressDialog: ProgressDialog by lazy {
        ProgressDialog(
            context
        )
    }

    /**
     * Every request adds its subscription here from onSubscribe, so one container holds the
     * subscriptions of all three network calls.
     */
    private val mDisposables = CompositeDisposable()



    fun setCallBack(callback: (isSuccess: Boolean, msg: String?, page: Int?, totalCount: Int?,
                               lists: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit) {
        mGetSalesOutListCallBack = callback
    }

    /**
     * This one list instance is refilled on each successful load and handed to the callback by
     * reference, so a consumer holding it sees its contents replaced by the next page.
     */
    private var mCustomLists: MutableList<CustomTaskBean<Record>> = mutableListOf()

    /**
     * 获取销售出库任务列表
     */
    fun getSalesOutLists(page: Int, orderNumber: String?, customerIds: String?) {
        // Passes page * 30 and 30 as the first two arguments; for example, page 2 sends 60 and 30.
        ApiManager.getApiService(context).getSalesOutTaskList(page * 30, 30,
            null, null, orderNumber, customerIds, null)
            .compose(RxSchedulers.io_main())
            .subscribe(object : CommonResultObserver<StockTaskBean>(){
                override fun onSuccess(data: StockTaskBean?) {
                    // When the body is null, no callback fires at all: neither success nor
                    // failure.
                    data?.let {
                        // Must run before the callback so that mCustomLists already holds this
                        // response's tasks.
                        convertDataToCustomBean(it)
                        mGetSalesOutListCallBack?.invoke(true, "", page, data.recordsTotal,
                            mCustomLists, data.data?.unitMap)
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    mGetSalesOutListCallBack?.invoke(false, msg, page,
                        0, null, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                // a response with ret == false is reported as a failure
                override fun onNext(t: StockTaskBean) {
                    if (t.ret) {
                        onSuccess(t)
                    } else {
                        // The failure reaches the callback with code 0 and an empty message, so
                        // the caller cannot tell it apart by message.
                        onFailed(0, "")
                    }
                }
            })
    }

    /**
     * 确认出货
     */
    fun salesOut(
        value: CustomTaskBean<Record>,
        comments: String,
        qrCodes: MutableList<String>?,
        callback: (isSuccess: Boolean, msg: String?) -> Unit
    ) {
        // Shown here and dismissed in both onSuccess and onFailed, so it stays up for the whole
        // request.
        mProgressDialog.show()
        val batchId = value.task?.batchId
        val records = mutableListOf<RecordParam>()
        value.childsList.forEach {
            val recordId = it.soreData?.id
            val itemId = it.soreData?.item?.id
            // With a non-empty qrCodes list, the scanned quantity is sent (a null scan counts as
            // 0.0), converted through the unit's ratios when the record has a unit. Otherwise the
            // qualified quantity is sent, which must be non-null or the !! throws.
            val quantity: Double = if (qrCodes != null && qrCodes.isNotEmpty()) {
                // BigDecimal carries the value through toMultiUnit before it is turned back into a
                // Double.
                var calculatedQuantity = BigDecimal.valueOf(it.scanQuantity ?: 0.0)
                if (!isUnitBeanEmpty(it.soreData?.unit)) {
                    val unit = it.soreData?.unit
                    calculatedQuantity = calculatedQuantity.toMultiUnit(
                        unit?.unitToBaseRatio,
                        unit?.baseToUnitRatio
                    )
                }
                calculatedQuantity.toDouble()
            } else {
                it.qualifiedQuantity!!.toDouble()
            }
            val wareHouseId = it.qualifiedWarehouse?.id
            // A batch entry is built only when a qualified batch is chosen; it is a single element
            // carrying the same quantity as the record itself.
            val stockBatchList : List<StockBatchParam>? = if (it.qualifiedBatch != null) {
                val param = StockBatchParam()
                param.stockBatchId = it.qualifiedBatch!!.stockBatchItem.id
                param.stockBatchNumber = it.qualifiedBatch!!.stockBatchItem.number
                param.quantity = quantity
                arrayListOf(param)
            } else {
                null
            }

            // Each record repeats the task-level batchId and the same qrCodes list, so every child
            // line shares one set of scanned codes.
            records.add(RecordParam(recordId, itemId, quantity, wareHouseId, batchId, 0, stockBatchList, qrCodes))
        }
        // All child records go out in one request, together with the batch id and the user's
        // comments.
        val param = InventoryParam(batchId, comments, records, null, null)

        ApiManager.getApiService(context).confirmSalesOut(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>(){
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

    /**
     * 删除销售出库任务
     */
    fun deleteSalesOutTask(batchId: Long?, callback: (isSuccess: Boolean, msg: String?, result: Any?) -> Unit) {
        // A null batchId is passed straight to the API without a local check.
        ApiManager.getApiService(context).deleteSalesOutTask(batchId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>(){
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            })
    }


    /**
     * Turns each task into a CustomTaskBean holding one TaskChildBean per record. The defaults set
     * here (qualified quantity taken from the record, warehouse from the item's default) are what
     * salesOut submits when no QR codes are given.
     */
    private fun convertDataToCustomBean(data: StockTaskBean) {
        // Cleared first, so the list holds only the latest response, not pages appended together.
        mCustomLists.clear()
        data.data?.tasks?.forEach {
            val customItem = CustomTaskBean<Record>()
            customItem.task = it
            it.records.forEach { record ->
                val childItem = TaskChildBean<Record>()
                childItem.soreData = record
                childItem.qualifiedQuantity = record.quantity
                childItem.qualifiedWarehouse = record.item.defaultWarehouse
                customItem.childsList.add(childItem)
            }
            mCustomLists.add(customItem)
        }
    }


}
