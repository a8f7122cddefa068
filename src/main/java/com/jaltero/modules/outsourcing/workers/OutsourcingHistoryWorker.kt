/*
 * Pages through the history records of one outsourcing order and deletes single outbound or
 * inbound entries. bind stores the order id and a list callback. loadData requests a page using
 * the current type filter, and filter changes that type and restarts from page 0. The list
 * callback gets the requested page number back, so the caller can tell a first page from a later
 * one. All requests share one disposables container, which unBind clears.
 */
package com.jaltero.modules.outsourcing.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.OutsourcingHistorySet
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OutsourcingHistoryWorker(private val context: Context) {

    companion object {
        val PAGE_SIZE = 30
    }

    /**
     * Starts at 0 and is sent unchanged with every page until filter replaces it.
     */
    private var type: Int? = 0

    private var callback: ((Boolean, String?, Int, List<OutsourcingHistorySet>?) -> Unit)? = null
    private val disposables = CompositeDisposable()
    private var outsourceId: Long? = null

    fun bind(
        outsourceId: Long?,
        callback: (Boolean,String?, Int, List<OutsourcingHistorySet>?) -> Unit
    ) {
        this.outsourceId = outsourceId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData(
        page: Int
    ) {
        // The request takes PAGE_SIZE * page and then PAGE_SIZE. So page 0 sends 0 and 30, and
        // page 2 sends 60 and 30.
        ApiManager.getApiService(context)
            .outsourceHistory(
                outsourceId,
                type,
                PAGE_SIZE * page,
                PAGE_SIZE
            ).compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<OutsourcingHistorySet>>() {
                override fun onSuccess(data: List<OutsourcingHistorySet>?) {
                    callback?.invoke(true, null, page, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.invoke(false, msg, page, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    fun filter(type: Int) {
        this.type = type
        loadData(0)
    }

    /**
     * Uses only its own ids and its own callback, which unBind does not null out. Its request is
     * still cancelled when unBind clears the container.
     */
    fun deleteOutHistory(
        orderId: Long?,
        batchId: Long?,
        callback: (success: Boolean, msg: String?) -> Unit
    ) {
        ApiManager.getApiService(context)
            .deleteOutsource(
                orderId, batchId
            ).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    fun deleteInHistory(
        recordId: Long?,
        productsPSectionId: Long?,
        callback: (success: Boolean, msg: String?) -> Unit
    ) {
        // Besides its arguments, this request sends the outsourceId stored by bind, so bind must
        // be called first.
        ApiManager.getApiService(context)
            .deleteProcessTaskHistory(
                recordId,
                outsourceId,
                productsPSectionId
            ).compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }
}
