/*
 * Fetches the progress of one order and reports, through a stored callback, either success with
 * the data or failure with a message. initParam must run before getOrderProgress, because the
 * callback is lateinit and is read when the reply arrives. The id sent is whatever initParam last
 * stored.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.OrderProgressBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

// 获取订单进度
class OrderProgressWorker(val context: Context) {
    /**
     * cancel disposes any progress fetch still pending here.
     */
    private val mDisposables = CompositeDisposable()
    private lateinit var mCallBack: (Boolean, OrderProgressBean?, String?) -> Unit
    private var mOrderId: Long? = null

    fun cancel() {
        mDisposables.clear()
    }

    fun initParam(orderId: Long, callBack: (Boolean, OrderProgressBean?, String?) -> Unit) {
        mOrderId = orderId
        mCallBack = callBack
    }

    /**
     * Can be called again to refresh. Each call starts a new request with the same stored id and
     * callback.
     */
    fun getOrderProgress() {
        ApiManager.getApiService(context).getOrderProgress(mOrderId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<OrderProgressBean>() {
                override fun onSuccess(data: OrderProgressBean?) {
                    mCallBack.invoke(true, data, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    mCallBack.invoke(false, null, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            })
    }

}
