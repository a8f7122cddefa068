/*
 * Wraps the inventory module's network requests to ApiManager's service, each moved through
 * RxSchedulers.io_main() before results are delivered. Results come back in one of three ways: a
 * per-call lambda, the shared listCallback for the paged task lists, or the warehousesObservable
 * subject. getTaskList and getWipTaskList report only through listCallback, so bindMaterail must
 * run first or their results are dropped by the null-safe invoke. Each observer that overrides
 * onSubscribe adds its Disposable to one CompositeDisposable, which unBind clears; fetchWarehouses
 * does not add its subscription there itself.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import android.util.Log

import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.CommonResultObserver
import com.jaltero.api.Resource
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.api.SimpleResultObserver
import com.jaltero.bean.ItemFetchInventoryInfo
import com.jaltero.bean.Warehouse
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.InventoryTaskSize
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.StockTaskBean
import com.jaltero.modules.inventory.entities.StockTaskFilterBean
import com.jaltero.modules.inventory.entities.UnitMapBean
import com.jaltero.modules.inventory.utils.inventoryDataFormat

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class InventoryTaskWorker(private val context: Context) {

    companion object {
        /**
         * Serves as both the page length and the offset multiplier, with pages counted from zero:
         * page 0 asks for rows from offset 0, and page 2 asks for 30 rows from offset 60.
         */
        const val PAGE_SIZE = 30
        const val TYPE_MATERIAL_PREPARE = 0
        const val TYPE_MATERIAL_RETURN = 1
    }

    /**
     * Arguments are the success flag, error message, the page as requested, formatted rows, unit
     * map and total record count. It stays null until bindMaterail runs and is nulled again by
     * unBind.
     */
    private var listCallback: ((Boolean, String?, Int?, List<CustomTaskBean<Record>>?, LinkedHashMap<String, UnitMapBean>?, Int?) -> Unit)? =
        null

    /**
     * clear() disposes the held subscriptions but leaves the container usable, so requests can be
     * added again after unBind.
     */
    private val disposables = CompositeDisposable()

    /**
     * A PublishSubject only delivers to observers already subscribed when it emits. An observer
     * attached after fetchWarehouses finishes misses both the loading and the result events.
     */
    val warehousesObservable: PublishSubject<Resource<List<Warehouse>>> = PublishSubject.create()
    fun fetchWarehouses(authority: Int) {
        // The loading state is emitted before the request is subscribed, so it always precedes the
        // success or error event.
        warehousesObservable.onNext(Resource.loading(null))
        ApiManager.getApiService(context)
            .getWarehouse(authority)
            .compose(RxSchedulers.io_main())
            .subscribe(object : SimpleResultObserver<List<Warehouse>>() {
                override fun onChanged(apiResponse: ApiResponse<List<Warehouse>>) {
                    if (apiResponse.isSuccess) {
                        warehousesObservable.onNext(Resource.success(apiResponse.data))
                    } else {
                        // The error carries the response's errMsg and no data.
                        warehousesObservable.onNext(
                            Resource.error(
                                apiResponse.errMsg,
                                null
                            )
                        )
                    }
                }
            })
    }

    fun bindMaterail(
        listCallback: (
            Boolean,
            String?,
            Int?,
            List<CustomTaskBean<Record>>?,
            LinkedHashMap<String, UnitMapBean>?,
            Int?
        ) -> Unit
    ) {
        // Replaces any earlier listener, because only one list receiver is kept at a time.
        this@InventoryTaskWorker.listCallback = listCallback
    }

    fun unBind() {
        // Disposing first stops in-flight requests from calling back. The callback is then nulled
        // so late list results are ignored.
        disposables.clear()
        this@InventoryTaskWorker.listCallback = null
    }

    //获取盘点任务数量
    fun getInventoryTaskSize(callback: (Boolean, String, InventoryTaskSize?) -> Unit) {
        ApiManager.getApiService(context)
            .getInventoryTaskSize()
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<InventoryTaskSize>() {
                // A success can still carry null data. The message passed is an empty string
                // rather than null.
                override fun onSuccess(data: InventoryTaskSize?) {
                    callback(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    /**
     * Hits the same endpoint as fetchWarehouses but answers through a lambda, and its subscription
     * is tracked in disposables.
     */
    fun loadWareHouse(
        authority: Int,
        callback: (Boolean, String?, List<Warehouse>?) -> Unit
    ) {
        ApiManager.getApiService(context)
            .getWarehouse(authority)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<Warehouse>>() {
                override fun onSuccess(data: List<Warehouse>?) {
                    // Logs the whole payload at error level on every success.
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
     * Because callback comes after a defaulted parameter, callers must either pass
     * warehouseLocationId or name the callback argument.
     */
    fun fetchInventory(
        rootItemId: String,
        warehouseId: Long,
        warehouseLocationId: Long? = null,
        callback: (Boolean, String?, ItemFetchInventoryInfo?) -> Unit,
        recordId: Long? = null,
        itemId: String? = null
    ) {
        // The fourth argument is fixed at 6 for every call made from here.
        ApiManager.getApiService(context)
            .getItemFetchInventoryInfo(
                rootItemId,
                warehouseId,
                warehouseLocationId,
                6,
                recordId,
                itemId
            )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<ItemFetchInventoryInfo>() {
                override fun onSuccess(data: ItemFetchInventoryInfo?) {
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

    fun getTaskList(
        page: Int,
        itemCode: String?,
        bills: String?,
        billNumber: String?,
        procedureIds: String?,
        taskType: String
    ) {
        // The request sends an offset and a limit. For example, page 1 requests 30 rows starting
        // at offset 30.
        ApiManager.getApiService(context)
            .materialReturnListNew(
                page * PAGE_SIZE,
                PAGE_SIZE,
                itemCode,
                bills,
                billNumber,
                procedureIds,
                taskType
            )
            .compose(RxSchedulers.io_main())
            .subscribe(object : CommonResultObserver<StockTaskBean>() {
                override fun onSuccess(data: StockTaskBean?) {
                    // The page is passed back unchanged, and the rows come from
                    // inventoryDataFormat. The total falls back to 0 when the bean or recordsTotal
                    // is null.
                    listCallback?.invoke(
                        true,
                        null,
                        page,
                        inventoryDataFormat(data),
                        data?.data?.unitMap,
                        data?.recordsTotal ?: 0
                    )
                }

                override fun onFailed(code: Int, msg: String) {
                    // A failure still reports the page, with null rows and unit map and a total of
                    // 0.
                    listCallback?.invoke(false, msg, page, null, null, 0)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // The override makes the response's ret flag decide success. A false ret is routed
                // to onFailed with code 0 and errorMsg, or an empty string when that is null.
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
     * Mirrors getTaskList but calls wipReturnListNew. Both feed the same listCallback, so the
     * receiver cannot tell which list produced a result.
     */
    fun getWipTaskList(
        page: Int,
        itemCode: String?,
        bills: String?,
        billNumber: String?,
        procedureIds: String?,
        taskType: String
    ) {
        ApiManager.getApiService(context)
            .wipReturnListNew(
                page * PAGE_SIZE,
                PAGE_SIZE,
                itemCode,
                bills,
                billNumber,
                procedureIds,
                taskType
            )
            .compose(RxSchedulers.io_main())
            .subscribe(object : CommonResultObserver<StockTaskBean>() {
                override fun onSuccess(data: StockTaskBean?) {
                    listCallback?.invoke(
                        true,
                        null,
                        page,
                        inventoryDataFormat(data),
                        data?.data?.unitMap,
                        data?.recordsTotal ?: 0
                    )
                }

                override fun onFailed(code: Int, msg: String) {
                    listCallback?.invoke(false, msg, page, null, null, 0)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: StockTaskBean) {
                    if (t.ret) {
                        onSuccess(t)
                    } else {
                        onFailed(0, t.errorMsg ?: "")
                    }
                }
            })
    }

    fun getFilterData(
        query: String?,
        type: String,
        callback: (Boolean, StockTaskFilterBean?, String) -> Unit
    ) {
        // Material types call materialFilter with 0 or 1, and WIP types call wipFilter with 1 or
        // 2. Only the purchase and sales types forward query; the others ignore it.
        val stockTaskFilter = when (type) {
            "MATERIAL_REQUIREMENT" -> {
                ApiManager.getApiService(context)
                    .materialFilter(0)
            }
            "MATERIAL_RETURN" -> {
                ApiManager.getApiService(context)
                    .materialFilter(1)
            }
            "WIP_OUT" -> {
                ApiManager.getApiService(context)
                    .wipFilter(1)
            }
            "WIP_RETURN" -> {
                ApiManager.getApiService(context)
                    .wipFilter(2)
            }
            "PURCHASE" -> {
                ApiManager.getApiService(context)
                    .getPurchaseInFilterList(query)
            }
            "ORDER" -> {
                ApiManager.getApiService(context)
                    .getSalesOutFilterList(query)
            }
            "PURCHASE_RETURN" -> {
                ApiManager.getApiService(context)
                    .getPurchaseReturnOutFilterList(query)
            }
            "SALES_RETURN" -> {
                ApiManager.getApiService(context)
                    .getSalesReturnInFilterList(query)
            }
            else ->{
                // For an unrecognised type no request is built. The safe-call chain below then
                // subscribes to nothing, and callback is never invoked.
                null
            }
        }

        stockTaskFilter?.compose(RxSchedulers.io_main())
            ?.subscribe(object : CommonResultObserver<StockTaskFilterBean>() {
                override fun onSuccess(data: StockTaskFilterBean?) {
                    callback.invoke(true, data, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, null, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: StockTaskFilterBean) {
                    // When ret is false, the failure is reported with code 0 and an empty message,
                    // so the server's reason is not passed on.
                    if (t.ret!!) {
                        onSuccess(t)
                    } else {
                        onFailed(0, "")
                    }
                }
            })

    }


    /**
     * A plain holder with mutable, nullable item and warehouse ids; it carries no logic of its
     * own.
     */
    data class SearchItem(
        var itemId: String?,
        var warehouseId: Long?
    )
}
