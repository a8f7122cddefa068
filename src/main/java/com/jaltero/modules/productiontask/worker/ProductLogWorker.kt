/*
 * Fetches pages of operation log entries for one production task, handing each page to the
 * callback given with that call and keeping the subscriptions so cancel() can dispose pending
 * requests.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.ProductOpLogBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductLogWorker(val context: Context) {
    private val mDisposables = CompositeDisposable()
    /**
     * Stays 0 until initParam sets the task id, and that value is sent with every later log
     * request.
     */
    private var mId: Long = 0L
    fun initParam(taskId: Long) {
       mId = taskId
    }

    fun getProductLogDate(
            page: Int,
            callbacks: (Boolean, ArrayList<ProductOpLogBean>?, String?) -> Unit
    ) {
        // Pages hold 10 entries and page is zero-based, so page 3 passes 30 and 10 ahead of the
        // task id.
        ApiManager.getApiService(context)
                .getProductLog(page * 10, 10, mId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ArrayList<ProductOpLogBean>>() {
                    override fun onSuccess(data: ArrayList<ProductOpLogBean>?) {
                        callbacks.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callbacks.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    fun cancel() {
        mDisposables.clear()
    }
}
