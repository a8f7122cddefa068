/*
 * Sends delivery-record requests for one order and reports each outcome through a callback as a
 * success flag and a message, which is empty on success. Call initParam first, because the fetch,
 * abandon and delete requests read the stored orderId; the audit request does not. Each
 * subscription is added to one CompositeDisposable, so cancel() disposes every pending request at
 * once.
 */
package com.jaltero.modules.order.workers

import android.content.Context
import com.jaltero.modules.order.api.apiService
import com.jaltero.modules.order.entities.DeliveryRecordEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OrderDeliveryRecordWorker(val context: Context) {
    private val mDisposables = CompositeDisposable()

    /**
     * Stays null until initParam runs; the requests pass it on even when it is null.
     */
    var orderId: Long? = null
        private set

    fun initParam (orderId: Long?) {
        this.orderId = orderId
    }

    /**
     * Receives only the fetch result, and a result that arrives while this is unset is dropped. On
     * failure the record is null and msg is the message from onFailed.
     */
    var onOrderDeliveryRecordCb: ((result: Boolean, msg: String, deliveryRecord: DeliveryRecordEntity?) -> Unit)? = null

    /**
     * clear() disposes every pending request so none of their callbacks fire afterwards, and it
     * leaves the container open for later calls.
     */
    fun cancel() {
        mDisposables.clear()
    }

    fun getDeliveryRecord() {
        context.apiService().orderDeliveryRecord(orderId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<DeliveryRecordEntity>() {
                override fun onFailed(code: Int, msg: String) {
                    onOrderDeliveryRecordCb?.invoke(false, msg, null)
                }

                override fun onSuccess(data: DeliveryRecordEntity?) {
                    onOrderDeliveryRecordCb?.invoke(true, "", data)
                }

                // Registering here is what lets cancel() stop this request.
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Does not read orderId, and reports only to cb, never to onOrderDeliveryRecordCb.
     */
    fun deliveryFinanceAudit(batchId: Long?, isMerge: Int?, cb: (status: Boolean, msg: String)->Unit) {
        context.apiService().auditOutInventory(batchId, isMerge)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onFailed(code: Int, msg: String) {
                    cb(false, msg)
                }

                override fun onSuccess(data: Any?) {
                    cb(true, "")
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })

    }

    /**
     * Sends the stored orderId with batchId, so initParam must have run first.
     */
    fun abandonDeliveryRecord(batchId: Long?, abandonReason: String?, cb: (status: Boolean, msg: String)->Unit) {
        context.apiService().abandonInventory(orderId, batchId, abandonReason, null, 1)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onFailed(code: Int, msg: String) {
                    cb(false, msg)
                }

                override fun onSuccess(data: Any?) {
                    cb(true, "")
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    fun deleteDeliveryRecord(batchId: Long?, cb: (status: Boolean, msg: String)->Unit) {
        context.apiService().deleteInventory(orderId, batchId, null)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onFailed(code: Int, msg: String) {
                    cb(false, msg)
                }

                override fun onSuccess(data: Any?) {
                    cb(true, "")
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }
}
