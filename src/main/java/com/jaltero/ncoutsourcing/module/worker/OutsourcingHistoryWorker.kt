/*
 * Loads paged history sets for a bound outsource id, filtered by a type, and deletes outgoing or
 * incoming history entries. bind stores the id and the list callback, which loadData, filter and
 * deleteInHistory then use. The two delete methods take their own per-call callbacks but share the
 * disposables set, so unBind cancels pending deletes as well as page loads. The type starts at 0
 * and stays in effect for later page loads until filter changes it.
 */
package com.jaltero.ncoutsourcing.module.worker

import android.content.Context
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncoutsourcing.api.apiService
import com.jaltero.ncoutsourcing.module.entities.OutsourcingHistorySet
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OutsourcingHistoryWorker(private val context: Context) {
    private val disposables = CompositeDisposable()
    private var callback: ((Boolean, String?, Int?, List<OutsourcingHistorySet>?) -> Unit)? = null
    private var outsourceId: Long? = null
    /**
     * Sent with every page request, starting at 0 until filter sets another value.
     */
    private var type: Int? = 0

    companion object {
        /**
         * The private setter makes this readable from anywhere, but no code outside the companion
         * can change it.
         */
        var PAGE_SIZE = 30
            private set
    }


    fun bind(outsourceId: Long?,callback: (Boolean, String?, Int?, List<OutsourcingHistorySet>?) -> Unit) {
        this.outsourceId = outsourceId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        this.callback = null
    }

    fun loadData(page: Int) {
        // The request gets PAGE_SIZE times page and PAGE_SIZE. For example, page 2 sends 60 and
        // 30.
        apiService(context).outsourceHistory(outsourceId, type, PAGE_SIZE * (page), PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<OutsourcingHistorySet>>() {
                    override fun onSuccess(data: List<OutsourcingHistorySet>?) {
                        // The page number is returned with the result, so the caller can tell a
                        // first page from a later one.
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
        // A new filter always restarts from page 0 with the updated type.
        loadData(0)
    }
    /**
     * Uses only the ids passed in, not the bound outsourceId, and reports to its own callback
     * rather than the bound one.
     */
    fun deleteOutHistory(orderId: Long?, batchId: Long?, callback:(Boolean, String?)->Unit) {
        apiService(context).deleteOutsource(orderId, batchId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }

    fun deleteInHistory(recordId: Long?, productsPSectionId: Long?, callback:(Boolean, String?)->Unit) {
        // Also sends the bound outsourceId, so bind must have run or null is sent.
        apiService(context).deleteProcessTaskHistory(recordId, outsourceId, productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object :ResponseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        callback.invoke(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.invoke(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }
}
