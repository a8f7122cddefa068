/*
 * Fetches the staff list for a customer from the API service and passes the outcome to a callback.
 * Call bind with the customer id and callback before loadData, because loadData reads both fields.
 * Results come back through ResultObserver as (true, null, list) on success or (false, message,
 * null) on failure. unBind disposes pending requests and drops the callback.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Staff

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OrderStaffAuthWorker(val context: Context) {
    var callback: ((Boolean, String?, List<Staff>?) -> Unit)? = null
    private val disposables = CompositeDisposable()

    /**
     * Stays null until bind is called, and loadData passes it to orderStaffs as is.
     */
    private var customerId: Long? = null

    fun bind(customerId: Long?, callback: (Boolean, String?, List<Staff>?) -> Unit) {
        this.customerId = customerId
        this.callback = callback
    }

    /**
     * Clears the disposables before dropping the callback, so an in-flight request stops
     * delivering results.
     */
    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context).orderStaffs(customerId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<Staff>>() {
                    override fun onSuccess(data: List<Staff>?) {
                        // Skips delivery when no callback is bound, such as after unBind.
                        if (callback != null) {
                            callback!!(true, null, data)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        if (callback != null) {
                            callback!!(false, msg, null)
                        }
                    }

                    // Keeps the subscription so unBind can dispose it.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
