/*
 * Turns the items a user has selected for receipt into a take-delivery request and reports its
 * progress. A caller first pushes the selection into selectedPendingList and then calls
 * requestTakeDelivery. It watches takeDeliveryObservable for a loading Resource followed by a
 * success or an error Resource.
 */
package com.jaltero.modules.order.pendingreceive.worker

import android.content.Context

import com.jaltero.api.Resource
import com.jaltero.modules.order.pendingreceive.entities.PendingReceiveItem
import com.jaltero.modules.order.pendingreceive.entities.ReceiveInventory
import com.jaltero.modules.order.pendingreceive.entities.TakeDeliveryRequest

import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class TakeDeliveryWorker(val context: Context) {

    /**
     * The BehaviorSubject keeps the latest selection so requestTakeDelivery can read it through
     * value, and it must hold a list before that call.
     */
    val selectedPendingList: BehaviorSubject<List<PendingReceiveItem>> = BehaviorSubject.create()

    val takeDeliveryObservable = PublishSubject.create<Resource<Boolean>>()

    fun requestTakeDelivery(receiveDate: String, logisticBillNumber: String, comments: String) {
        takeDeliveryObservable.onNext(Resource.loading(false))
        val receiveDetailList = mutableListOf<ReceiveInventory>()
        // Each item needs currentAppliedQuantity set, as Repository.getPendingReceiveList does
        // when loading, or the !! throws.
        selectedPendingList.value!!.forEach {
            with(it) {
                receiveDetailList.add(
                    ReceiveInventory(
                            orderId = orderId,
                            orderProductId = orderProductId,
                            productId = productId,
                            quantity = currentAppliedQuantity!!
                    )
                )
            }
        }
        // TakeDeliveryRequest takes its arguments by position with the bill number first, unlike
        // this method's parameter order.
        Repository.requestTakeDelivery(
                context,
                TakeDeliveryRequest(
                        logisticBillNumber,
                        receiveDate,
                        comments,
                        receiveDetailList))
                .subscribe(Consumer {
                    if (it.isSuccess) {
                        takeDeliveryObservable.onNext(Resource.success(true))
                    } else {
                        takeDeliveryObservable.onNext(Resource.error(it.errMsg, false))
                    }
                })
    }
}
