/*
 * Runs the network calls behind a delivery screen and reports every outcome through subjects
 * instead of return values, so callers subscribe to those subjects to see results. Each load
 * method first emits a loading Resource, then calls Repository and emits success or error from the
 * ApiResponse it receives. Warehouses are kept in warehouseListObservable, and the first
 * successful load also sets defaultWarehouse. requestDelivery turns the chosen items into a JSON
 * array string for the request.
 */
package com.jaltero.modules.order.pendingdelivery.worker

import android.content.Context
import com.jaltero.api.ApiResponse
import com.jaltero.api.Resource
import com.jaltero.modules.order.pendingdelivery.entities.PendingDeliveryItem
import com.jaltero.modules.order.pendingdelivery.entities.Warehouse
import com.jaltero.ncbase.utils.SubjectList
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.json.JSONArray
import org.json.JSONObject

class DeliveryWorker(val context: Context) {

    companion object {
        val LOGISTICS_COMPANY: List<String> = listOf("中通物流", "韵达物流", "圆通物流", "申通物流", "顺丰物流")
    }

    /**
     * Set only by a network load in loadWarehouseList to the last warehouse with warehouse_type 1;
     * stays null if none has that type, and a cached reload leaves it as it was.
     */
    var defaultWarehouse: Warehouse? = null
    /**
     * Being a BehaviorSubject, it hands the latest selection to late subscribers; nothing in this
     * class reads or writes it.
     */
    val selectedPendingDeliveryList = BehaviorSubject.create<List<PendingDeliveryItem>>()
    val deliveryResultObservable = PublishSubject.create<Resource<String>>()
    val warehouseListObservable = SubjectList.create<Warehouse>()
    val loadWarehouseResultObservable = PublishSubject.create<Resource<String>>()
    val logisticsNumberObservable = PublishSubject.create<Resource<String>>()

    fun loadLogisticsNumber() {
        logisticsNumberObservable.onNext(Resource.loading(null))
        Repository.getDeliveryNumber(context).subscribe(object : Consumer<ApiResponse<String>> {
            override fun accept(response: ApiResponse<String>) {
                // An empty string counts as failure, the same as a failed response or null data.
                if (response.isSuccess && !response.data.isNullOrEmpty()) {
                    logisticsNumberObservable.onNext(Resource.success(response.data))
                } else {
                    logisticsNumberObservable.onNext(Resource.error("获取默认物流单号失败", null))
                }
            }
        })
    }

    fun loadWarehouseList() {
        // When warehouses are already held, no request is made and loadWarehouseResultObservable
        // emits nothing, neither loading nor a result.
        if (warehouseListObservable.size > 0) {
            // Re-emit the already loaded list
            warehouseListObservable.replace(warehouseListObservable)
        } else {
            loadWarehouseResultObservable.onNext(Resource.loading(null))
            Repository.getWarehouseList(context).subscribe(object : Consumer<ApiResponse<List<Warehouse>>> {
                override fun accept(response: ApiResponse<List<Warehouse>>) {
                    if (response.isSuccess && response.data != null) {
                        // The loop never breaks, so the last match wins: for types [1, 0, 1] the
                        // third warehouse becomes the default.
                        for (w in response.data!!) {
                            if (w.warehouse_type == 1) {
                                defaultWarehouse = w
                            }
                        }
                        // A successful empty list leaves the cache empty, so the next call
                        // requests again.
                        warehouseListObservable.replace(response.data!!)
                        loadWarehouseResultObservable.onNext(Resource.success("ok"))
                    } else {
                        loadWarehouseResultObservable.onNext(Resource.error(response.errMsg, "fail"))
                    }
                }
            })
        }
    }

    /**
     * The one warehouseId is applied to every item; the delivery company, logistics number and
     * comment may be null.
     */
    fun requestDelivery(
            selectedItems: List<PendingDeliveryItem>,
            deliveryOrderId: String,
            warehouseId: Long?,
            deliveryCompany: String? = null,
            logisticsNumber: String? = null,
            comment: String? = null,
            deliveryTime: String?
    ) {
        deliveryResultObservable.onNext(Resource.loading("loading"))

        val jsonArray = JSONArray()
        for (item in selectedItems) {
            val itemObj = JSONObject()
            itemObj.put("orderId", item.orderId)
            itemObj.put("orderProductId", item.orderProductId)

            val selectedProduct = item.product
            // Every item must carry a product; a null one throws here, after the loading state has
            // already been emitted.
            itemObj.put("rootItemId", selectedProduct!!.itemId)
            // With org.json, putting a null value removes the key, so a null warehouseId leaves
            // the field out of each item.
            itemObj.put("warehouseId", warehouseId)
            itemObj.put("quantity", item.currentRequestQuantity)

            jsonArray.put(itemObj)
        }
        // The logistics number is passed before the delivery company, the reverse of this method's
        // parameter order.
        Repository.requestDelivery(
                context,
                jsonArray.toString(),
                deliveryOrderId,
                logisticsNumber,
                deliveryCompany,
                comment,
                deliveryTime
        ).subscribe(object : Consumer<ApiResponse<String>> {
            override fun accept(response: ApiResponse<String>) {
                if (response.isSuccess) {
                    // Success forwards response.data as it is, which may be null.
                    deliveryResultObservable.onNext(Resource.success(response.data))
                } else {
                    deliveryResultObservable.onNext(Resource.error(response.errMsg, "fail"))
                }
            }
        })
    }
}
