/*
 * Loads the pay condition items from the API service and reports them to a callback set through
 * bind. loadData needs no arguments. It reports (true, null, data) on success or (false, msg,
 * null) on failure. unBind drops the callback and clears the tracked subscriptions, so a pending
 * request stops reporting.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.PayConditionItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PayConditionWorker(val context: Context) {
    /**
     * Private, so only bind and unBind can change it.
     */
    private var callback: ((Boolean, String?, List<PayConditionItem>?) -> Unit)? = null
    private val disposables = CompositeDisposable()

    fun bind(callback: (Boolean, String?, List<PayConditionItem>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        this.callback = null
        disposables.clear()
    }

    fun loadData() {
        // A new service is fetched on every loadData call.
        val service = ApiManager.getApiService(context)
        service.getPayCondition()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<PayConditionItem>>() {
                    override fun onSuccess(data: List<PayConditionItem>?) {
                        // Does nothing when the callback is unbound.
                        if (callback != null) {
                            callback!!(true, null, data)
                        }
                    }

                    override fun onFailed(code: Int, msg: String) {
                        if (callback != null) {
                            callback!!(false, msg, null)
                        }
                    }

                    // Stored so unBind can cancel the request.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
