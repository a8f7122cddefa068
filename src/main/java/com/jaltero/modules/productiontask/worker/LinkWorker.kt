/*
 * Fetches pages of ProductionBean results for a search number, and links or unlinks a set of
 * selected ids to an order through the API service. Page results go to the one callback registered
 * by initParam, while link and unlink results go to a callback passed with each call. Every
 * request's subscription joins one CompositeDisposable, so cancel() disposes pending requests of
 * all three kinds at once and the worker can still issue new ones afterwards.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.google.gson.Gson
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.ProductionBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LinkWorker(val context: Context) {

    private val mDisposables = CompositeDisposable()
    /**
     * Null until initParam runs; page results that arrive before then are dropped without error
     * because it is invoked with ?.
     */
    private var mCallback: ((Boolean, ArrayList<ProductionBean>?, String?) -> Unit)? = null
    var searchNum: String? = null
    /**
     * One-based page number: it starts at 1, refresh() puts it back to 1 and loadData() raises it
     * before fetching, so refresh followed by two loadData calls requests pages 1, 2 and 3.
     */
    var pageNum: Long = 1L
    var pageSize: Long = 10L

    fun initParam(callback: (Boolean, ArrayList<ProductionBean>?, String?) -> Unit) {
        mCallback = callback
    }

    fun setearchNumber(s: String?) {
        searchNum = s
    }

    /**
     * Sends searchNum, pageNum and pageSize as they are at call time, so set them before calling;
     * a null searchNum is passed through unchanged.
     */
    fun getProductions() {
        ApiManager.getApiService(context)
                .getProductions(searchNum, pageNum, pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ArrayList<ProductionBean>>() {
                    override fun onSuccess(data: ArrayList<ProductionBean>?) {
                        mCallback?.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        mCallback?.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    fun cancel() {
        mDisposables.clear()
    }


    /**
     * Serialises the selected ids as a JSON array string, e.g. a list of 12 and 40 becomes
     * "[12,40]" and an empty list becomes "[]", and sends it with orderId, which may be null.
     */
    fun LinkProduction(orderId: Long?, selectIds: ArrayList<Long>, linkCallBack: (Boolean, Any?, String?) -> Unit) {
        val gson = Gson()
        val str = gson.toJson(selectIds)
        ApiManager.getApiService(context).linkProductionRequest(orderId, str)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onFailed(code: Int, msg: String) {
                        linkCallBack.invoke(false, null, msg)
                    }

                    override fun onSuccess(data: Any?) {
                        linkCallBack.invoke(true, data, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

    inner class CancelBody{
        var orderId: Long? =null
        var billIds: ArrayList<Long> = arrayListOf()
    }

    /**
     * Builds the same JSON id string as LinkProduction and sends it with orderId to
     * cancelLinkRequest, reporting through the callback passed with this call.
     */
    fun cancelRequest(orderId: Long?, selectIds: ArrayList<Long>, cancelCallBack: (Boolean, Any?, String?) -> Unit) {
        val gson = Gson()
        val str = gson.toJson(selectIds)

        ApiManager.getApiService(context).cancelLinkRequest(orderId, str)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        cancelCallBack.invoke(true, data, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        cancelCallBack.invoke(false, null, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

    fun refresh() {
        pageNum = 1L
        getProductions()
    }

    fun loadData() {
        pageNum += 1L
        getProductions()
    }
}
