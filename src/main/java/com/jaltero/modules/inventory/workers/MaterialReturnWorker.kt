/*
 * Turns a task's child rows into a return request, posts it to either the WIP return or the
 * material return endpoint, and reports the outcome through the callback passed with the call. The
 * request's disposable goes into a CompositeDisposable that unBind() clears. bind() stores a list
 * callback, and unBind() resets it to null.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import android.util.Log

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.InventoryParam
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.RecordParam
import com.jaltero.modules.inventory.entities.StockBatchParam
import com.jaltero.modules.inventory.entities.StockTaskListItemBean
import com.jaltero.modules.inventory.entities.UnitMapBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.LinkedHashMap

class MaterialReturnWorker(val context: Context) {

    /**
     * Collects request disposables so unBind() can dispose pending ones; clear() keeps the
     * container usable afterwards.
     */
    private val disposables = CompositeDisposable()

    private var callback: ((isSuccess: Boolean, message: String?, totalNumber: Int, itemList: List<StockTaskListItemBean>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit)? =
        null

    companion object {
        const val PAGE_SIZE = 30
    }

    fun bind(callback: (isSuccess: Boolean, message: String?, totalNumber: Int, podList: List<StockTaskListItemBean>?, unitMap: LinkedHashMap<String, UnitMapBean>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        this.callback = null
    }

    /**
     * Every child becomes a record, including one whose qualified quantity is zero or null, which
     * is sent as 0.0. A null taskBean or child list sends an empty record list with a null batch
     * id.
     */
    fun materialReturn(
        isWipReturn: Boolean,
        taskBean: CustomTaskBean<Record>?,
        comments: String = "",
        callback: (isSuccess: Boolean, message: String?, response: Any?) -> Unit
    ) {

        val recordList = mutableListOf<RecordParam>()

        taskBean?.childsList?.forEach {

            // The batch comes from qualifiedBatch; type 0 sends its id, type 1 its number, and the
            // entry repeats the record's quantity.
            val customStockBatchItem = it.qualifiedBatch

            val stockBatchList = mutableListOf<StockBatchParam>()
            if (customStockBatchItem != null) {
                val stockBatchParamNew = StockBatchParam()
                if (customStockBatchItem.type == 0) {
                    stockBatchParamNew.stockBatchId = customStockBatchItem.stockBatchItem.id
                } else if (customStockBatchItem.type == 1) {
                    stockBatchParamNew.stockBatchNumber =
                        customStockBatchItem.stockBatchItem.number
                }
                stockBatchParamNew.quantity = it.qualifiedQuantity?.toDouble() ?: 0.0
                stockBatchList.add(stockBatchParamNew)
            }

            // The sixth argument is 1 for any unqualified child, whether or not this is a WIP
            // return. The last argument carries the chosen location id of the warehouse.
            recordList.add(
                RecordParam(
                    it.soreData?.id,
                    it.soreData?.item?.id,
                    it.qualifiedQuantity?.toDouble() ?: 0.0,
                    it.qualifiedWarehouse?.id,
                    null,
                    if (!it.qualified) 1 else 0,
                    stockBatchList,
                    null,
                    null,
                    it.qualifiedWarehouse?.selectedWarehouseLocation?.id
                )
            )
        }

        val returnParam = InventoryParam(
            taskBean?.task?.batchId,
            comments,
            recordList,
            null,
            null
        )

        // isWipReturn alone picks the endpoint; both take the same InventoryParam.
        val returnCall = if (isWipReturn)
            ApiManager.getApiService(context).wipReturn(returnParam)
        else
            ApiManager.getApiService(context).materialReturn(returnParam)

        returnCall
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                // The callback gets (true, null, response) on success and (false, message, null)
                // on failure.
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
}
