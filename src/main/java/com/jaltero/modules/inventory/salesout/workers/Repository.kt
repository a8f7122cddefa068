/*
 * Wraps the sales-out API calls in RxJava Singles that emit an ApiResponse, reporting server
 * failure as a response whose success flag is false. Both view loaders store the unit map and
 * search info from the response before building a UnitConverter around this repository, then fill
 * derived quantities on the returned tasks. Converted inventory figures from the task view are
 * cached per product id for queryProductInventory. storePrepareMaterialProducts must run before
 * getInventoryInfo, because the batch ids it sends and the re-keying of its result both come from
 * the maps that method fills.
 */
package com.jaltero.modules.inventory.salesout.workers

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.RxSchedulers
import com.jaltero.api.SimpleResponseObserver2
import com.jaltero.api.SimpleResultObserver
import com.jaltero.modules.inventory.entities.UnitMapBean
import com.jaltero.modules.inventory.salesout.entities.Inventory
import com.jaltero.modules.inventory.salesout.entities.InventoryInfo
import com.jaltero.modules.inventory.salesout.entities.InventoryInfoResponse
import com.jaltero.modules.inventory.salesout.entities.Record
import com.jaltero.modules.inventory.salesout.entities.SalesOutProductViewResponse
import com.jaltero.modules.inventory.salesout.entities.SalesOutTaskViewResponse
import com.jaltero.modules.inventory.salesout.entities.SearchInfo
import com.jaltero.modules.inventory.salesout.entities.StockOutBillItem
import com.jaltero.modules.inventory.salesout.entities.StockOutResult
import com.jaltero.modules.inventory.salesout.entities.Task
import io.reactivex.Single
import java.math.BigDecimal

class Repository {

    private val TAG = "Repo"

    /**
     * Replaced by each product or task view response that carries data; null until the first one,
     * which getUnitMap logs.
     */
    private var mUnitMap: LinkedHashMap<String, UnitMapBean>? = null

    /**
     * Product id to the first Inventory seen in the latest task view response. Only
     * getTaskViewList fills or clears it; getProductViewList leaves it untouched.
     */
    private var productsInventoryInfo: MutableMap<String, Inventory> = mutableMapOf()

    /**
     * Overwritten by every response that carries data, even when that response has no search info,
     * so it can become null again.
     */
    private var mSearchInfo: SearchInfo? = null

    /**
     * Emits the response's tasks with derived fields set. Each task's count is the sum of its
     * records' quantities, with null counted as zero: records of 2, null and 3.5 give 5.5.
     */
    fun getProductViewList(context: Context, filterCondition: String = ""): Single<ApiResponse<List<Task>>> {
        return Single.create { emitter ->
            (ApiManager.getApiService(context)
                    .getSalesOutProductView(filterCondition)
                    .compose(RxSchedulers.io_main())
                    .doOnSubscribe { emitter.setDisposable(it) }
                    .subscribe(object : SimpleResponseObserver2<SalesOutProductViewResponse>() {
                        override fun onChanged(apiResponse: ApiResponse<SalesOutProductViewResponse>) {
                            if (apiResponse.isSuccess) {
                                // A transport success with ret false is still emitted as a
                                // failure, carrying the outer error message.
                                if (!apiResponse.data!!.ret) {
                                    emitter.onSuccess(ApiResponse(false, apiResponse.errMsg, null))
                                    return
                                }
                                if (apiResponse.data.data != null) {
                                    mUnitMap = apiResponse.data.data.unitMap
                                    val searchInfo = apiResponse.data.data.searchInfo
                                    collectSearchInfo(searchInfo)
                                    // Created only after mUnitMap and the search info are stored,
                                    // because the converter is handed this repository.
                                    val unitConverter = UnitConverter(this@Repository)
                                    for (task in apiResponse.data.data.tasks) {
                                        val item = task.getItem()
                                        val inventory = task.inventory
                                        var countDec = BigDecimal(0.0)
                                        val qualifiedQty = inventory.qualifiedQty
                                        // The product's qualified quantity is converted and
                                        // written back onto the task's inventory as its inventory
                                        // quantity.
                                        val smallestUnitQty = unitConverter.getProductInventoryQuantity(item.id, qualifiedQty, null)
                                        inventory.inventoryQuantity = smallestUnitQty

                                        for (record in task.records) {
                                            // Records point at their task's own item and inventory
                                            // objects, so changes made through a record show on
                                            // the task.
                                            record.item = item
                                            record.inventory = inventory
                                            var quantity = record.quantity
                                            if (quantity == null)
                                                quantity = BigDecimal(0.0)
                                            countDec = countDec.add(quantity)
                                        }
                                        task.count = countDec
                                    }
                                }
                                // When the payload has no data the result is still a success, but
                                // with a null task list.
                                emitter.onSuccess(ApiResponse(true, apiResponse.errMsg, apiResponse.data!!.data?.tasks))
                            } else {
                                emitter.onSuccess(ApiResponse(false, apiResponse.errMsg, null))
                            }
                        }
                    }))
        }
    }

    /**
     * Tags each search entry with a fixed type code per category (items 1, customers 2, order
     * numbers 3, batch numbers 4), then stores the object. A null argument stores null.
     */
    private fun collectSearchInfo(searchInfo: SearchInfo?) {
        searchInfo?.batchNumbers?.forEach {
            it.type = 4
        }
        searchInfo?.customers?.forEach {
            it.type = 2
        }
        searchInfo?.orderNumbers?.forEach {
            it.type = 3
        }
        searchInfo?.items?.forEach {
            it.type = 1
        }
        mSearchInfo = searchInfo
    }

    /**
     * Unlike getProductViewList, this sets a count on each record from that record's own quantity
     * rather than summing per task. It also makes every record of one product share one converted
     * Inventory.
     */
    fun getTaskViewList(context: Context, filterCondition: String = ""): Single<ApiResponse<List<Task>>> {
        return Single.create { emitter ->
            (ApiManager.getApiService(context)
                    .getSalesOutTaskView(filterCondition)
                    .compose(RxSchedulers.io_main())
                    .doOnSubscribe { emitter.setDisposable(it) }
                    .subscribe(object : SimpleResponseObserver2<SalesOutTaskViewResponse>() {
                        override fun onChanged(apiResponse: ApiResponse<SalesOutTaskViewResponse>) {
                            if (apiResponse.isSuccess) {
                                if (apiResponse.data?.data != null) {
                                    // Cleared only when the payload has data, so a response
                                    // without data keeps the previous cache.
                                    productsInventoryInfo.clear()
                                    mUnitMap = apiResponse.data.data.unitMap
                                    val searchInfo = apiResponse.data.data.searchInfo
                                    collectSearchInfo(searchInfo)
                                    val unitConverter = UnitConverter(this@Repository)
                                    for (task in apiResponse.data.data.tasks) {
                                        for (record in task.records) {
                                            var quantity = record.quantity
                                            if (quantity == null)
                                                quantity = BigDecimal.ZERO
                                            record.count = quantity

                                            // The first Inventory seen for a product id is
                                            // converted and cached. Later records for that id in
                                            // this call share that same instance and are not
                                            // converted again. The cache is refilled per response.
                                            val inventory = productsInventoryInfo[record.item.id]
                                            if (inventory == null) {
                                                val qualifiedQty = record.inventory.qualifiedQty
                                                val smallestUnitQty = unitConverter.getProductInventoryQuantity(record.item.id, qualifiedQty, null)
                                                record.inventory.inventoryQuantity = smallestUnitQty
                                                productsInventoryInfo[record.item.id] = record.inventory
                                            } else
                                                record.inventory = inventory
                                        }
                                    }
                                }
                                // Emitted as a success even when the payload is missing, with a
                                // null task list.
                                emitter.onSuccess(ApiResponse(true, apiResponse.errMsg, apiResponse.data?.data?.tasks))
                            } else {
                                emitter.onSuccess(ApiResponse(false, apiResponse.errMsg, null))
                            }
                        }
                    }))
        }
    }

    /**
     * These four maps are written by storePrepareMaterialProducts. The first and last are replaced
     * on each call, while idToBatchId and idToRootItemId only gain or overwrite entries.
     */
    var prepareMaterialProducts = hashMapOf<String, List<Record>>() // rootItem id -> List<record>
    var idToBatchId = hashMapOf<String, Long>() //categoryId or productId -> batchId
    val idToRootItemId = hashMapOf<String, String>()//categoryId or productId -> rootItem id
    var productNeedMap = hashMapOf<String, BigDecimal>() // productId -> need_out_quantity

    /**
     * The batch id list is built when this method is called, not when the Single is subscribed.
     * Each key of prepareMaterialProducts is looked up in idToBatchId, keys with no batch id are
     * skipped, and duplicates are dropped in first-seen order. With A mapped to 7, B to 7 and C
     * absent, the request carries [7].
     */
    fun getInventoryInfo(context: Context): Single<ApiResponse<LinkedHashMap<String, List<InventoryInfo>>>> {
        //get batch ids
        val batchIds = mutableListOf<Long>()
        prepareMaterialProducts.entries.forEach {
            val batchId = idToBatchId[it.key]
            if (batchId != null && !batchIds.contains(batchId))
                batchIds.add(batchId)
        }
        // The list is serialized as a JSON array of numbers, such as [7,9], and sent as a single
        // string argument.
        val json = Gson().toJson(batchIds, object : TypeToken<List<Long>>() {}.type)
        return Single.create { emitter ->
            (ApiManager.getApiService(context)
                    .getInventoryInfoForProduct(json)
                    .compose(RxSchedulers.io_main())
                    .doOnSubscribe { emitter.setDisposable(it) }
                    .subscribe(object : SimpleResponseObserver2<InventoryInfoResponse>() {
                        override fun onChanged(apiResponse: ApiResponse<InventoryInfoResponse>) {
                            if (!apiResponse.isSuccess) {
                                emitter.onSuccess(ApiResponse(false, apiResponse.errMsg, null))
                                return
                            }
                            //process apiResponse
                            if (apiResponse.data?.data != null) {
                                for ((key, infos) in apiResponse.data.data) {
                                    for (info in infos!!) {
                                        // Each info's warehouse bin is copied onto its warehouse
                                        // object, so readers of the warehouse see the bin too.
                                        info.warehouse.warehouseBin = info.warehouseBin
                                    }
                                }
                            }
                            // re-key the inventory info by the ids that map to each root item
                            val data = LinkedHashMap<String, List<InventoryInfo>>()
                            // Each response key is compared with the values of idToRootItemId, and
                            // the list is stored under every id that maps to it. With p1 and p2
                            // both mapped to R and a response of R to L, the result is p1 to L and
                            // p2 to L, sharing one list. Response keys that no id maps to are
                            // dropped.
                            apiResponse.data?.data?.entries?.forEach {
                                for ((rootItemId, value) in idToRootItemId) {
                                    if (value == it.key)
                                        data[rootItemId] = it.value
                                }
                            }
                            // The server's message is replaced by "ok" on success.
                            emitter.onSuccess(ApiResponse(true, "ok", data))
                        }
                    }))
        }
    }

    /**
     * Passes the server's response through unchanged. Unlike the loaders, the upstream
     * subscription is not linked to the emitter's disposable.
     */
    fun stockOutConfirm(context: Context, stockOutResult: StockOutResult): Single<ApiResponse<String>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context)
                    .confirmStockOut(stockOutResult)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : SimpleResultObserver<String>() {
                        override fun onChanged(apiResponse: ApiResponse<String>) {
                            emitter.onSuccess(apiResponse)
                        }
                    })
        }
    }

    /**
     * Same pass-through as stockOutConfirm, with the stock-out bill items as the result.
     */
    fun stockOut(context: Context, stockOutResult: StockOutResult): Single<ApiResponse<List<StockOutBillItem>>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context)
                    .stockOut(stockOutResult)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : SimpleResultObserver<List<StockOutBillItem>>() {
                        override fun onChanged(apiResponse: ApiResponse<List<StockOutBillItem>>) {
                            emitter.onSuccess(apiResponse)
                        }
                    })
        }
    }

    /**
     * Replaces the product lists and need quantities, and merges the id maps into those already
     * held.
     */
    fun storePrepareMaterialProducts(map: Map<String, List<Record>>, needMap: Map<String, BigDecimal>, ids: Map<String, Long>, rootItemIds: Map<String, String>) {
        prepareMaterialProducts.clear()
        prepareMaterialProducts.putAll(map)
        this.productNeedMap.clear()
        this.productNeedMap.putAll(needMap)
        this.idToBatchId.putAll(ids)
        this.idToRootItemId.putAll(rootItemIds)
    }

    /**
     * Reads the cache filled by getTaskViewList. An unknown or null id is logged and gives zero
     * rather than an error.
     */
    fun queryProductInventory(productId: String?): BigDecimal {
        val it = productsInventoryInfo[productId]
        if (it == null) {
            Log.e(TAG, "product $productId has no inventory info")
            return BigDecimal(0.0)
        } else {
            return it.inventoryQuantity
        }
    }

    fun getSearchInfo(): SearchInfo? {
        return mSearchInfo
    }

    /**
     * Never throws. Callers must handle null, which is returned, and logged, until a view response
     * with data has been received.
     */
    fun getUnitMap(): LinkedHashMap<String, UnitMapBean>? {
        if (mUnitMap == null) {
            Log.e(TAG, "worker request mUnitMap ,but is null . Something is wrong!!!")
        }
        return mUnitMap
    }

}
