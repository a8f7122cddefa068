/*
 * Fetches one page of assignment history records for a work order item and reports the result
 * through hisListCallback. loadData turns a zero-based page number into an offset and length,
 * sends the request, and forwards either the returned list or the failure message. Every
 * subscription is kept in compositeDisposable. If the callback is not set when a response arrives,
 * the result is dropped silently, because it is invoked null-safely.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.AssignWorkHisBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AssignWorkHistoryWorker(val context: Context) {
    /**
     * Receives the success flag, the message and the records. The message is empty on success, and
     * the records are null on failure.
     */
    var hisListCallback: ((Boolean, String, List<AssignWorkHisBean>?) -> Unit)? = null

    private val compositeDisposable = CompositeDisposable()

    fun initParam() {

    }

    /**
     * page is zero-based, so page 2 gives start = 60 and length = 30. searchSn is passed as given,
     * null included.
     */
    fun loadData(workOrderId: Long, itemId: String, procedureIds: List<Long>?, searchSn: String? = null, page: Int) {
        val param = JbkRecordParam(
            workOrderId = workOrderId,
            itemId = itemId,
            procedureIds = procedureIds,
            searchSn = searchSn,
            start = page * PAGE_SIZE,
            length = PAGE_SIZE
        )
        ApiManager.getApiService(context)
            .getJbkRecords(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object :
                ResultObserver<List<AssignWorkHisBean>>() {
                override fun onSuccess(data: List<AssignWorkHisBean>?) {
                    hisListCallback?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    hisListCallback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }
            })
    }

    fun cancel() {

    }

    data class JbkRecordParam(
        val workOrderId: Long,
        val itemId: String,
        val procedureIds: List<Long>?,
        var searchSn: String?,
        var start: Int,
        var length: Int

    )

    companion object {
        /**
         * Rows requested per call; also the multiplier that turns a page number into the start
         * offset.
         */
        const val PAGE_SIZE = 30
    }
}
