/*
 * Turns on-screen task data into inventory request parameters, sends them through the API service
 * on RxSchedulers.io_main(), and reports each result through a callback. Outgoing preparation and
 * batch storage report to a callback passed with each call. The paged grouped-by-item list reports
 * to the polymerization callback stored by bind(), so bind() has to run before
 * getPolymerizationTaskList. Every request's disposable joins one CompositeDisposable that
 * unBind() clears. Each successful page rebuilds the shared polyTaskList, so a page replaces the
 * previous one rather than adding to it.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import android.util.Log

import com.jaltero.api.ApiManager
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.InventoryParam
import com.jaltero.modules.inventory.entities.PolyMaterialPreparationBean
import com.jaltero.modules.inventory.entities.PolyTask
import com.jaltero.modules.inventory.entities.PolyTaskBean
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.RecordParam
import com.jaltero.modules.inventory.entities.StockBatchParam
import com.jaltero.modules.inventory.entities.UnitMapBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.LinkedHashMap

class MaterialPreparationWorker(val context: Context) {

    /**
     * Holds the disposable of every request started here so unBind() can dispose them together;
     * clear() keeps the container usable for later requests.
     */
    private val disposables = CompositeDisposable()

    /**
     * Set by bind() and reset to null by unBind().
     */
    private var callback: ((isSuccess: Boolean, message: String?, currentPage: Int, itemList: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?, totalNumber: Int) -> Unit)? =
        null
    /**
     * Receives each loaded page together with polyTaskList itself, not a copy, so the list a
     * receiver keeps changes when the next page loads.
     */
    private var polymerizationCallback: ((isSuccess: Boolean, message: String?, currentPage: Int, itemList: List<PolyTaskBean>?, totalNumber: Int) -> Unit)? =
        null

    /**
     * One list shared by all pages; initPolymerizationData empties and refills it on each
     * successful response.
     */
    private val polyTaskList = mutableListOf<PolyTaskBean>()

    companion object {
        // Page size for the grouped list; page n asks for offset n * 30, so page 2 starts at
        // record 60.
        const val PAGE_SIZE = 30
    }

    fun bind(
        callback: (isSuccess: Boolean, message: String?, currentPage: Int, itemList: List<CustomTaskBean<Record>>?, unitMap: LinkedHashMap<String, UnitMapBean>?, totalNumber: Int) -> Unit,
        polymerizationCallback: (isSuccess: Boolean, message: String?, currentPage: Int, itemList: List<PolyTaskBean>?, totalNumber: Int) -> Unit
    ) {
        this.callback = callback
        this.polymerizationCallback = polymerizationCallback
    }

    fun unBind() {
        disposables.clear()
        this.callback = null
    }

    /**
     * Builds one RecordParam per child with a non-zero qualified quantity and wraps the records
     * with the task's batch id and comments. It then posts to wipReturn when isWip is set, or
     * materialReturn otherwise, and calls back with (true, null, response) or (false, message,
     * null). A null taskBean or child list sends an empty record list with a null batch id.
     */
    fun materialPreparationOut(
        isWip: Boolean,
        taskBean: CustomTaskBean<Record>?,
        comments: String = "",
        callback: (isSuccess: Boolean, message: String?, response: Any?) -> Unit
    ) {

        val recordList = mutableListOf<RecordParam>()

        taskBean?.childsList?.forEach {
            // A null quantity becomes 0.0, so such a child is dropped by the check below.
            val quantity = it.qualifiedQuantity?.toDouble() ?: 0.0
            // Items with a zero quantity are skipped
            if (quantity != 0.0) {

                val customStockBatchItem = it.batchItem

                // Each record has at most one batch entry, and it carries the record's full
                // quantity; a child without a batch item sends an empty list.
                val stockBatchList = mutableListOf<StockBatchParam>()
                if (customStockBatchItem != null) {
                    val stockBatchParamNew = StockBatchParam()
                    // Type 0 sends the batch id and type 1 the batch number; any other type still
                    // adds an entry with only the quantity set.
                    if (customStockBatchItem.type == 0) {
                        stockBatchParamNew.stockBatchId = customStockBatchItem.stockBatchItem.id
                    } else if (customStockBatchItem.type == 1) {
                        stockBatchParamNew.stockBatchNumber =
                            customStockBatchItem.stockBatchItem.number
                    }
                    stockBatchParamNew.quantity = quantity
                    stockBatchList.add(stockBatchParamNew)
                }

                // The sixth argument is 1 only for a WIP request on an unqualified child; every
                // other case sends 0.
                recordList.add(
                    RecordParam(
                        it.soreData?.id,
                        it.soreData?.item?.id,
                        quantity,
                        it.qualifiedWarehouse?.id,
                        null,
                        if (isWip && !it.qualified) 1 else 0,
                        stockBatchList,
                        null
                    )
                )
            }
        }

        val returnParam = InventoryParam(
            taskBean?.task?.batchId,
            comments,
            recordList,
            null,
            null
        )

        val returnCall = if (isWip)
            ApiManager.getApiService(context).wipReturn(returnParam)
        else
            ApiManager.getApiService(context).materialReturn(returnParam)

        returnCall
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    Log.e("data", data.toString())

                    callback.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })

    }

    /**
     * Sends one record per selected task, holding the item id, the warehouse id and the chosen
     * location id, with the quantity and batch fields null. Comments, procedureIds and billNumber
     * go on the request, which is posted to batchMaterialOut. An empty selection sends an empty
     * record list.
     */
    fun batchStorage(
        comments: String = "",
        selectedTasks: List<PolyTaskBean>,
        billNumber: String? = null,
        procedureIds: List<Long>? = null,
        callback: (isSuccess: Boolean, message: String?, response: Any?) -> Unit
    ) {

        val recordList = mutableListOf<RecordParam>()

        selectedTasks.forEach {

            recordList.add(
                RecordParam(
                    null,
                    it.polyTask?.item?.id,
                    null,
                    it.qualifiedWarehouse?.id,
                    null,
                    null,
                    null,
                    null,
                    null,
                    it.qualifiedWarehouse?.selectedWarehouseLocation?.id
                )
            )
        }

        val returnParam = InventoryParam(
            null,
            comments,
            recordList,
            null,
            null,
            null,
            procedureIds,
            null,
            billNumber
        )

        val returnCall = ApiManager.getApiService(context).batchMaterialOut(returnParam)

        returnCall
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so that unBind() can cancel the request
                    disposables.add(d)
                }
            })
    }

    /**
     * Loads one page of preparation tasks grouped by item, filtered by procedureIds, itemCode and
     * billNumber, and reports it with the requested page number.
     */
    fun getPolymerizationTaskList(
        page: Int,
        billNumber: String?,
        procedureIds: String?,
        itemCode: String?
    ) {
        ApiManager.getApiService(context).materialOutGroupByItem(
            page * PAGE_SIZE, PAGE_SIZE, null, procedureIds, null, itemCode, billNumber
        )
            .compose(RxSchedulers.io_main())
            .subscribe(object : CommonResultObserver<PolyMaterialPreparationBean>() {
                override fun onSuccess(data: PolyMaterialPreparationBean?) {
                    // This must run before the callback, because the callback is handed
                    // polyTaskList.
                    initPolymerizationData(data?.data)
                    // The total falls back to 0 when the response has no body.
                    polymerizationCallback?.invoke(
                        true,
                        "",
                        page,
                        polyTaskList,
                        data?.recordsTotal ?: 0
                    )
                }

                override fun onFailed(code: Int, msg: String) {
                    polymerizationCallback?.invoke(false, msg, page, null, 0)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Routes on the ret flag, so a reply with ret false reaches the callback as
                // (false, "", page, null, 0) instead of as a success.
                override fun onNext(t: PolyMaterialPreparationBean) {
                    if (t.ret) onSuccess(t) else onFailed(0, "")
                }
            })
    }

    /**
     * Empties polyTaskList first, so null data or a null task list leaves it empty.
     */
    private fun initPolymerizationData(data: PolyTask?) {

        polyTaskList.clear()

        data?.tasks?.forEach {

            val polyTaskBean = PolyTaskBean()

            polyTaskBean.polyTask = it

            // 将第一级默认仓库的库位设置为默认库位
            val defaultWarehouse = it.item.defaultWarehouse
            // This changes the item's warehouse object itself, and batchStorage later reads this
            // location id from it.
            defaultWarehouse?.selectedWarehouseLocation = it.item.defaultWarehouseBin

            // This is the same object as defaultWarehouse, so the location set above travels with
            // it.
            polyTaskBean.qualifiedWarehouse = it.item.defaultWarehouse

            polyTaskList.add(polyTaskBean)
        }

    }
}
