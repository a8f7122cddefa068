/*
 * Loads one page of operation logs for an order and hands the result to a callback set with bind.
 * The worker registers itself with the activity's lifecycle on construction, so ON_DESTROY clears
 * pending requests and drops the callback. A loading flag makes it refuse new requests while one
 * is running.
 */
package com.jaltero.modules.order.workers

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.order.entities.OperationLogBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OperationLogWorker(val ctx: AppCompatActivity) : LifecycleObserver {

    private val TAG = "OperationLogWorker"
    private val mDisposables = CompositeDisposable()
    private var callback: ((Boolean, String?, List<OperationLogBean>?) -> Unit)? = null
    /**
     * Set when a request starts and cleared only in onSuccess or onFailed, so overlapping loadData
     * calls are ignored with a log line.
     */
    private var loading = false

    init {
        ctx.lifecycle.addObserver(this)
    }

    fun bind(callback: (Boolean, String?, List<OperationLogBean>?) -> Unit) {
        this.callback = callback
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unbind() {
        this.mDisposables.clear()
        callback = null
    }

    /**
     * Results that arrive before bind is called, or after unbind, are dropped because callback is
     * null.
     */
    fun loadData(orderId: Long, type: Int, start: Int, length: Int) {
        if (loading) {
            Log.i(TAG, "worker is loading data,so refuse this request")
            return
        }

        loading = true

        ApiManager.getApiService(ctx).getOperationLogs(orderId, type, start, length)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<OperationLogBean>>() {
                    override fun onSuccess(data: List<OperationLogBean>?) {
                        loading = false
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        loading = false
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }
}
