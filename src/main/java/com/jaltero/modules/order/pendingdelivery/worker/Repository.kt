/*
 * Wraps the pending-delivery API calls from ApiManager in RxJava Singles. Each method builds a
 * Single whose emitter is fed from a SimpleResponseObserver's onChanged callback. Most methods
 * pass the ApiResponse through unchanged. The pending-delivery list is reshaped instead: each item
 * is linked to its product and reset to a selectable state, then items are grouped by deadline
 * into TimePolymerizeItem entries sorted by the parsed deadline date.
 */
package com.jaltero.modules.order.pendingdelivery.worker

import android.content.Context

import com.jaltero.ENTERPRISE_CUSTOMER
import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.RxSchedulers
import com.jaltero.api.SimpleResponseObserver
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.pendingdelivery.entities.PendingDeliveryItem
import com.jaltero.modules.order.pendingdelivery.entities.PendingDeliveryResponse
import com.jaltero.modules.order.pendingdelivery.entities.Product
import com.jaltero.modules.order.pendingdelivery.entities.TimePolymerizeItem
import com.jaltero.modules.order.pendingdelivery.entities.Warehouse

import io.reactivex.Single

import java.text.SimpleDateFormat

/**
 * Holds no state. Because Single.create runs its block once per subscriber, each subscription to a
 * returned Single sends a new request, and nothing is sent before subscription.
 */
object Repository {


    /**
     * Emits the server response as is, with the same io_main transformer as the other pass-through
     * calls.
     */
    fun getDeliveryNumber(context: Context): Single<ApiResponse<String>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context).deliveryNumber()
                    .compose(RxSchedulers.io_main()).subscribe(object : SimpleResponseObserver<String>() {
                        override fun onChanged(response: ApiResponse<String>) {
                            emitter.onSuccess(response)
                        }

                    })
        }
    }

    fun getWarehouseList(context: Context): Single<ApiResponse<List<Warehouse>>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context).loadWarehouseList()
                    .compose(RxSchedulers.io_main()).subscribe(object : SimpleResponseObserver<List<Warehouse>>() {
                        override fun onChanged(response: ApiResponse<List<Warehouse>>) {
                            emitter.onSuccess(response)
                        }

                    })
        }
    }

    /**
     * The enterprises query always sends the same fixed arguments, so callers cannot change the
     * filter or the range.
     */
    fun getCustomerList(context: Context): Single<ApiResponse<List<CustomerItem>>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context).enterprises(null, ENTERPRISE_CUSTOMER, 0, 20)
                    .compose(RxSchedulers.io_main()).subscribe(object : SimpleResponseObserver<List<CustomerItem>>() {
                        override fun onChanged(response: ApiResponse<List<CustomerItem>>) {
                            emitter.onSuccess(response)
                        }
                    })
        }
    }


    fun getPendingDeliveryList(context: Context, codeOrName: String?, customerIds: String?, startTime: String?, endTime: String?, start: Int, length: Int?): Single<ApiResponse<List<TimePolymerizeItem>>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context)
                    .pendingDeliveryList(codeOrName, customerIds, startTime, endTime, start, length)
                    .compose(RxSchedulers.io_work())
                    .subscribe(object : SimpleResponseObserver<PendingDeliveryResponse>() {
                        override fun onChanged(response: ApiResponse<PendingDeliveryResponse>) {
                            if (!response.isSuccess) {
                                // A failure keeps only errMsg and discards any payload, so
                                // subscribers must check isSuccess before reading data.
                                emitter.onSuccess(ApiResponse(false, response.errMsg, null))
                            } else {
                                val productMap: Map<String, Product>? = response.data?.productMap
                                // Items grouped by their deadline, in arrival order
                                val map: LinkedHashMap<String, MutableList<PendingDeliveryItem>> = LinkedHashMap()
                                response.data?.pendingDeliveryItems?.forEach { item ->
                                    item.product = productMap!![item.productId]
                                    item.selected = false
                                    item.enable = true
                                    // Sets the quantity still to deliver. For example, quantity 10
                                    // with outQuantity 4 gives 6.
                                    item.currentRequestQuantity = item.quantity.subtract(item.outQuantity)
                                    // A group list is created the first time a deadline appears.
                                    // Later items with that deadline are appended, so each group
                                    // keeps the server's order.
                                    var list: MutableList<PendingDeliveryItem>? = map[item.deadLine]
                                    if (list == null) {
                                        list = ArrayList()
                                        map[item.deadLine] = list
                                    }
                                    list.add(item)
                                }

                                val data: MutableList<TimePolymerizeItem> = ArrayList()
                                map.forEach {
                                    val (_, value) = it
                                    data.add(TimePolymerizeItem(it.key, value, convertStringToTimestamp(it.key)))
                                }
                                // sortBy is stable, so groups with equal timestamps keep their
                                // first-seen order. Two malformed or empty deadlines that both map
                                // to 0 are an example.
                                if (data.size > 1) {
                                    data.sortBy { item -> item.deadLineTimeStamp }
                                }
                                // On success the message is always "ok", and data may be an empty
                                // list.
                                emitter.onSuccess(ApiResponse<List<TimePolymerizeItem>>(true, "ok", data))
                            }
                        }
                    })
        }
    }

    /**
     * Parses a yyyy-MM-dd deadline as midnight in the device's default time zone, so "2020-01-02"
     * sorts after "2020-01-01". An empty string gives 0, which places that group first. A
     * non-empty string that doesn't match the pattern throws ParseException inside onChanged.
     */
    private fun convertStringToTimestamp(str: String): Long {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        return if (str.isNotEmpty()) {
            val date = fmt.parse(str)
            date.time
        } else {
            0
        }
    }

    /**
     * The service call receives deliveryCompany before logisticsNumber, the reverse of this
     * method's parameter order. Callers passing only some optional values should use named
     * arguments.
     */
    fun requestDelivery(context: Context, deliveryRecords: String, deliveryOrderId: String, logisticsNumber: String? = null, deliveryCompany: String? = null, comment: String? = null, deliveryTime: String? = null): Single<ApiResponse<String>> {
        return Single.create { emitter ->
            ApiManager.getApiService(context)
                    .requestDelivery(deliveryRecords, deliveryOrderId, deliveryCompany, logisticsNumber, comment, deliveryTime)
                    .compose(RxSchedulers.io_main()).subscribe(object : SimpleResponseObserver<String>() {
                        override fun onChanged(response: ApiResponse<String>) {
                            emitter.onSuccess(response)
                        }

                    })
        }
    }
}
