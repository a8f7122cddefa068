/*
 * Sends a request to cancel the link between an order and a bill. initParam must run before
 * cancelLink. It resets body and sets the lateinit mCallBack. If no callback was set, reaching
 * onSuccess or onFailed throws UninitializedPropertyAccessException.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.google.gson.Gson
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DisconnectWorker(val context: Context) {
    lateinit var mCallBack: (Boolean, data: Any?, msg: String?) -> Unit
    private val mDisposables = CompositeDisposable()
    var body = CancelBody()

    /**
     * A null billIds leaves an empty list. orderId is stored as a decimal string and parsed back
     * with toLong when the request is sent.
     */
    fun initParam(orderId: Long?, billIds: Long?, callback: (Boolean, data: Any?, msg: String?) -> Unit) {
        body = CancelBody()
        mCallBack = callback
        body.billIds = arrayListOf<Long>().also {
            if (billIds != null) {
                it.add(billIds)
            }
        }
        body.orderId = orderId?.toString()
    }

    fun cancelLink() {
        // The ids go out as JSON array text, for example [42], or [] when none were given.
        val billIds = Gson().toJson(body.billIds)
        ApiManager.getApiService(context)
            .cancelLinkRequest(body.orderId?.toLong(), billIds)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    mCallBack(true, data, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    mCallBack(false, null, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Disposes any pending cancel request, so its callback will not fire.
     */
    fun cancel() {
        mDisposables.clear()
    }

    inner class CancelBody {
        var orderId: String? = null
        var billIds = arrayListOf<Long>()
    }
}
