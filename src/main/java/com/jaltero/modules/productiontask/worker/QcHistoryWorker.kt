/*
 * Loads one page of quality-check history for a work order and item, and delivers the list to the
 * public callback. The filters are packed into a JbkQcRecordParam. There is no bind method:
 * callers assign callback directly. unBind nulls the callback and clears the CompositeDisposable,
 * dropping pending requests.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.QcHistoryBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class QcHistoryWorker(val context: Context) {

    private val disposable = CompositeDisposable()
    var callback: ((Boolean, String, List<QcHistoryBean>?) -> Unit)? = null

    fun unBind() {
        callback = null
        disposable.clear()
    }

    /**
     * page is zero-based, so page 3 sends start 90 and length 30. A null searchSn or procedureIds
     * is carried into the param as null.
     */
    fun loadData(workOrderId: Long, itemId: String, searchSn: String?, page: Int, procedureIds: List<Long>?) {
        val param = JbkQcRecordParam(
            workOrderId = workOrderId,
            itemId = itemId,
            procedureIds = procedureIds,
            searchSn = searchSn,
            start = page * PAGE_SIZE,
            length = PAGE_SIZE
        )
        ApiManager.getApiService(context).getQcHistory(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<QcHistoryBean>>() {
                override fun onSuccess(data: List<QcHistoryBean>?) {
                    // A null body reaches the callback as null, not as an empty list.
                    callback?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    // addAll with a single argument adds just this one subscription.
                    disposable.addAll(d)
                }

            })
    }

    fun initParam() {}

    companion object {
        const val PAGE_SIZE = 30
    }

    /**
     * start and length are filled from the page number in loadData.
     */
    data class JbkQcRecordParam(
        //工单id
        val workOrderId: Long,
        //物料id
        val itemId: String,
        //检验方案id
        var procedureIds: List<Long>?,
        //searchSn SN查询的关键字
        var searchSn: String?,
        //start 分页, 跳过起始条数
        var start: Int,
        //length 每页记录数
        var length: Int
    )

}
