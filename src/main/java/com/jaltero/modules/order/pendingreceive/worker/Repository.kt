/*
 * Wraps three backend calls as RxJava Singles: the supplier list, a page of items still waiting to
 * be received, and the take-delivery submission. Each method builds a Single whose body subscribes
 * to the API call, using the schedulers from RxSchedulers.io_main(), and passes the response
 * delivered to onChanged on to the Single's emitter. Before the pending list is emitted, each item
 * is given its outstanding quantity. TakeDeliveryWorker reads that field when it builds a delivery
 * request.
 */
package com.jaltero.modules.order.pendingreceive.worker

import android.content.Context

import com.jaltero.ENTERPRISE_SUPPLIER
import com.jaltero.api.ApiManager
import com.jaltero.api.ApiResponse
import com.jaltero.api.RxSchedulers
import com.jaltero.api.SimpleResponseObserver
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.pendingreceive.entities.PendingReceiveItem
import com.jaltero.modules.order.pendingreceive.entities.TakeDeliveryRequest

import io.reactivex.Single

object Repository {

    /**
     * Passes null, ENTERPRISE_SUPPLIER and the fixed values 0 and 20 to suppliers, so callers
     * cannot change any of these arguments.
     */
    fun getSupplierList(context: Context): Single<ApiResponse<List<CustomerItem>>> {
        return Single.create {
            ApiManager.getApiService(context).suppliers(null, ENTERPRISE_SUPPLIER, 0, 20)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : SimpleResponseObserver<List<CustomerItem>>() {
                        override fun onChanged(response: ApiResponse<List<CustomerItem>>) {
                            it.onSuccess(response)
                        }
                    })
        }
    }

    /**
     * start and length default to 0 and 20 and are forwarded unchanged, as are the nullable
     * filters.
     */
    fun getPendingReceiveList(context: Context,
                              codeOrName: String?,
                              startTime: String?,
                              endTime: String?,
                              supplierIds: String?,
                              start: Int = 0,
                              length: Int = 20): Single<ApiResponse<List<PendingReceiveItem>>> {
        return Single.create {
            ApiManager.getApiService(context).pendingReceiveList(
                    codeOrName,
                    startTime,
                    endTime,
                    supplierIds,
                    start,
                    length)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : SimpleResponseObserver<List<PendingReceiveItem>>() {
                        override fun onChanged(response: ApiResponse<List<PendingReceiveItem>>) {
                            // Default the quantity to receive to what is still outstanding
                            response.data?.forEach {
                                // Here it names the list item, not the emitter: a purchaseQuantity
                                // of 10 and an appliedQuantity of 4 give 6. A null data list skips
                                // this step.
                                it.currentAppliedQuantity = it.purchaseQuantity.subtract(it.appliedQuantity)
                            }
                            // Outside forEach, it is again the Single emitter, so subscribers
                            // receive the response with the adjusted items.
                            it.onSuccess(response)
                        }
                    })
        }
    }

    fun requestTakeDelivery(context: Context, postData: TakeDeliveryRequest): Single<ApiResponse<String>> {
        return Single.create {
            ApiManager.getApiService(context).requestTakeDelivery(
                    postData)
                    .compose(RxSchedulers.io_main())
                    .subscribe(object : SimpleResponseObserver<String>() {
                        override fun onChanged(response: ApiResponse<String>) {
                            it.onSuccess(response)
                        }
                    })
        }
    }
}
