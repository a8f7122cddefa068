/*
 * Loads one page of customer records, choosing the enterprises endpoint or the suppliers endpoint
 * by the type given at construction, and reports each result through a single bound callback.
 * refresh and search both restart at page 0, and search also stores the key that every later page
 * request sends. Subscriptions collect in a CompositeDisposable that unBind clears, cancelling
 * requests still in flight.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.bean.CustomerItem
import com.jaltero.modules.order.workers.OrderListWorker
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class EnterprisesWorker(private val context: Context, private val type: Int) {
    private var disposables = CompositeDisposable()

    private var callback: ((success: Boolean, msg: String?, enterprises: List<CustomerItem>?) -> Unit)? = null

    companion object {
        var PAGE_SIZE = 30
            private set
    }

    private var searchKey: String? = null

    fun bind(callback: (success: Boolean, msg: String?, enterprises: List<CustomerItem>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
    }

    /**
     * Page numbers start at 0 and become an offset by multiplying with OrderListWorker's page
     * size, so page 3 with size 30 requests records 90 to 119.
     */
    fun loadData(page: Int) {

        val observer = object : ResponseObserver<List<CustomerItem>>() {
            override fun onSuccess(data: List<CustomerItem>?) {
                callback?.invoke(true, null, data)
            }

            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false, msg, null)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        }
        // Only types 1 and 2 issue a request; any other type does nothing and the callback never
        // fires.
        if (type == 1) {
            ApiManager.getApiService(context)
                    .enterprises(search = searchKey, type = type, start = page * OrderListWorker.PAGE_SIZE, length = OrderListWorker.PAGE_SIZE)
                    .compose(RxSchedulers.io_main())
                    .subscribe(observer)
        } else if (type == 2) {
            ApiManager.getApiService(context)
                    .suppliers(search = searchKey, type = type, start = page * OrderListWorker.PAGE_SIZE, length = OrderListWorker.PAGE_SIZE)
                    .compose(RxSchedulers.io_main())
                    .subscribe(observer)
        }

    }

    fun refresh() {
        loadData(0)
    }

    fun search(key: String?) {
        this.searchKey = key
        loadData(0)
    }

}
