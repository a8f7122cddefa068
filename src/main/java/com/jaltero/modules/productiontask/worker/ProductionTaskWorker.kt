/*
 * Wraps two production-order checks that call the API service by id and report back through a
 * plain callback. Each call applies the io_main transformer and subscribes with a ResultObserver
 * that forwards success or failure to the caller. Every subscription is added to one shared
 * CompositeDisposable, so unBind cancels all pending checks at once. bind does nothing, so no call
 * order is needed before a check.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.OrderCompleteCheckBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductionTaskWorker(val context: Context) {
    /**
     * Holds the subscriptions of both checks so that unBind can cancel them together.
     */
    private val disposables = CompositeDisposable()

    fun bind() {

    }

    fun unBind() {
        // clear() disposes the current subscriptions but keeps the container usable, so checks
        // started after unBind are still tracked; a disposed request never reaches its callback.
        disposables.clear()
    }


    /**
     * The callback receives (success, message, data): on success the message is empty, and on
     * failure the data is null.
     */
    fun checkComplete(id: Long, callback: (Boolean, String, OrderCompleteCheckBean?) -> Unit) {
        ApiManager.getApiService(context).checkComplete(id)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<OrderCompleteCheckBean>() {
                    override fun onSuccess(data: OrderCompleteCheckBean?) {
                        callback(true, "", data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg, null)
                    }

                    // Registering here is what lets unBind cancel a request that is still in
                    // flight.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }


    /**
     * Has the same shape as checkComplete, but the payload is untyped.
     */
    fun checkAbandon(id: Long, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).checkAbandon(id)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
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
}
