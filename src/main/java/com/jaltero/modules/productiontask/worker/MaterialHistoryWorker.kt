/*
 * Loads pages of material history for a production bill and deletes single history records through
 * the API service. List results go to the callback set by bind and delete results to the public
 * deleteCallback, each as a success flag, error text and data. Both requests add their
 * subscriptions to one CompositeDisposable, and unBind drops both callbacks and disposes any
 * pending request, so nothing is delivered to a released caller.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.MaterialHistoryBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MaterialHistoryWorker(val context: Context) {
    /**
     * On success the error text is an empty string; on failure the data is null.
     */
    private var callback: ((success: Boolean, errorMsg: String, data: List<MaterialHistoryBean>?) -> Unit)? = null

    private val compositeDisposable = CompositeDisposable()
    var deleteCallback:((success: Boolean, errorMsg: String, data: Any?) -> Unit)?=null
    fun bind(callback: (success: Boolean, errorMsg: String, data: List<MaterialHistoryBean>?) -> Unit) {
        this.callback = callback
    }


    fun unBind() {
        this.callback = null
        deleteCallback =null
        compositeDisposable.clear()
    }

    /**
     * page is zero-based: the request passes PAGE_SIZE and page * PAGE_SIZE, so page 0 sends 30
     * and 0, and page 2 sends 30 and 60.
     */
    fun getMaterialHisList(productBillId: Long, page: Int) {
        ApiManager.getApiService(context)
                .getMaterialHis(productBillId, PAGE_SIZE, page * PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<MaterialHistoryBean>>() {
                    override fun onSuccess(data: List<MaterialHistoryBean>?) {
                        callback?.invoke(true, "", data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                })
    }
    /**
     * The outcome is reported only if deleteCallback was set beforehand; otherwise the request
     * still runs and its result is dropped.
     */
    fun delete(id:Long) {
        ApiManager.getApiService(context)
                .deleteMaterialHis(id)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        deleteCallback?.invoke(true, "", data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        deleteCallback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }
                })
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
