/*
 * Drives semi-finished goods intake for one work order: it lists the items that can be put into
 * inventory and submits a batch of quantities for storage. Results go to per-call lambdas rather
 * than a stored callback. Both requests share one CompositeDisposable that cancel() clears.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.SemiFinishBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.util.ArrayList

class SemiFinishInWorker(val context: Context) {
    private val mDisposables = CompositeDisposable()
    /**
     * Stays 0 until initParam is called, and getApplyInInventory sends whatever value it holds, so
     * call initParam first.
     */
    private var mWorkorderId = 0L

    fun initParam(workerId : Long){
        this.mWorkorderId = workerId
    }

    /**
     * On success list is the server's list, which may be null, and msg is null; on failure list is
     * null and msg holds the error text.
     */
    fun getApplyInInventory(callbacks : (success : Boolean,list : ArrayList<SemiFinishBean>?,msg : String?) -> Unit){
        ApiManager.getApiService(context).getApplyInInventory(mWorkorderId).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<ArrayList<SemiFinishBean>>(){
            override fun onSuccess(data: ArrayList<SemiFinishBean>?) {
                callbacks.invoke(true,data,null)
            }

            override fun onFailed(code: Int, msg: String) {
                callbacks.invoke(false,null,msg)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposables.add(d)
            }

        })
    }

    /**
     * paramers becomes the request body as given; the result is passed through untyped because the
     * response is declared as Any.
     */
    fun batchIn(paramers: BatchInParamers, callbacks : (success : Boolean,result : Any?,msg : String?) -> Unit){
        ApiManager.getApiService(context).batchIn(paramers).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<Any>(){
            override fun onSuccess(data: Any?) {
                callbacks.invoke(true,data,null)
            }

            override fun onFailed(code: Int, msg: String) {
                callbacks.invoke(false,null,msg)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposables.add(d)
            }

        })
    }

    fun cancel(){
        mDisposables.clear()
    }

    /**
     * Request wrapper that puts the entries under a field named params.
     */
    class BatchInParamers(val params: ArrayList<BatchIn>)

    /**
     * One intake line: the section id to put into inventory and its quantity, kept as BigDecimal
     * so decimal amounts stay exact.
     */
    class BatchIn(var productsPSectionId : Long, var quantity : BigDecimal)
}
