/*
 * Fetches the scan-production-order details for a work order number and item code, and hands the
 * outcome to onCallback on the thread chosen by RxSchedulers.io_main. Each request's Disposable
 * goes into a shared CompositeDisposable, so cancel() can drop requests still in flight.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.ScanProductionOrderBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ScanProductionOrderDetailWorker(val context: Context) {
    /**
     * Set this before calling production; while it is null, results and errors are silently
     * dropped. On failure data is null and msg carries the server message.
     */
    var onCallback: ((success: Boolean, msg: String, data: ScanProductionOrderBean?) -> Unit)? = null

    fun initParam() {
    }

    fun production(workOrderNumber: String, itemCode: String) {
        ApiManager.getApiService(context).getScanProductionOrder(workOrderNumber, itemCode).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<ScanProductionOrderBean>() {
            override fun onSuccess(data: ScanProductionOrderBean?) {
                onCallback?.invoke(true, "", data)
            }

            override fun onFailed(code: Int, msg: String) {
                onCallback?.invoke(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }

    private val disposables = CompositeDisposable()
    /**
     * clear() disposes pending requests but leaves the container usable, so production can be
     * called again afterwards.
     */
    fun cancel() {
        disposables.clear()
    }
}
