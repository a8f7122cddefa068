/*
 * Loads the work-report history of one product section, deletes single records, and fetches
 * serial-number records, then splits them into two lists. bind stores the section id and the
 * callback that loadData reports to. deleteHistory and getSnRecords take their own section id and
 * callback instead. All requests share one CompositeDisposable, so unBind cancels any that are
 * still pending and drops the bound callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcessTaskHistoryItem
import com.jaltero.modules.procedure.entities.SnRecordsBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcessTaskHistoryWorker(private val context: Context) {
    private val disposable = CompositeDisposable()
    private var callback: ((success: Boolean, msg: String?, data: List<ProcessTaskHistoryItem>?) -> Unit)? = null
    private var productsPSectionId: Long? = null

    fun bind(
        productsPSectionId: Long?,
        callback: (success: Boolean, msg: String?, data: List<ProcessTaskHistoryItem>?) -> Unit
    ) {
        this.productsPSectionId = productsPSectionId
        this.callback = callback
    }

    fun unBind() {
        // clear() keeps the container reusable, so bind and loadData work again after unBind.
        disposable.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context).processTaskHistory(productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcessTaskHistoryItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onSuccess(data: List<ProcessTaskHistoryItem>?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }
                })
    }

    /**
     * The middle argument of the delete request is always sent as null. The record is picked by
     * recordId and by the section id passed here, not the bound one.
     */
    fun deleteHistory(recordId: Long?, productsPSectionId: Long?, callback: (success: Boolean, msg: String?) -> Unit) {
        ApiManager.getApiService(context).deleteProcessTaskHistory(
                recordId,
                null,
                productsPSectionId
        )
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable.add(d)
                    }

                    override fun onSuccess(data: Any?) {
                        callback(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }
                })
    }

    fun getSnRecords(productsPSectionId: Long?, callback: ((success: Boolean, msg: String?, data: List<SnRecordsBean>?) -> Unit)) {
        ApiManager.getApiService(context).getSnRecords(productsPSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<SnRecordsBean>>() {
                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(data: List<SnRecordsBean>?) {
                    callback(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }
            })
    }

    /**
     * Appends to the given lists without clearing them, so repeated calls with the same lists add
     * duplicates. When needQc is 1, records split by their own needQc: 0 goes to targetList1 and
     * any other value to targetList2. Otherwise they split by status: 0 goes to targetList1 and 2
     * to targetList2. Any other status, e.g. 1, lands in neither list.
     */
    fun filterData(
        targetList1: MutableList<SnRecordsBean>,
        targetList2: MutableList<SnRecordsBean>,
        needQc: Int,
        dataList: List<SnRecordsBean>
    ) {
        if (needQc == 1) {
            dataList.forEach {
                if (it.needQc == 0) {
                    targetList1.add(it)
                } else {
                    targetList2.add(it)
                }
            }
        } else {
            dataList.forEach {
                if (it.status == 0) {
                    targetList1.add(it)
                } else if (it.status == 2) {
                    targetList2.add(it)
                }
            }
        }
    }
}
