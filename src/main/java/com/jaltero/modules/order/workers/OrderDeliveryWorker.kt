/*
 * Keeps the order id set by initParam and a nullable delivery callback, and owns a
 * CompositeDisposable whose pending subscriptions cancel() disposes while leaving it reusable.
 */
package com.jaltero.modules.order.workers

import android.content.Context
import com.jaltero.modules.order.entities.DeliveryRecordEntity
import io.reactivex.disposables.CompositeDisposable

class OrderDeliveryWorker(val context: Context) {
    private val mDisposables = CompositeDisposable()

    var orderId: Long? = null
        private set

    fun initParam (orderId: Long) {
        this.orderId = orderId
    }

    var orderDeliveryCb: ((result: Boolean, msg: String, deliveryRecord: DeliveryRecordEntity?) -> Unit)? = null

    fun cancel() {
        mDisposables.clear()
    }
}
