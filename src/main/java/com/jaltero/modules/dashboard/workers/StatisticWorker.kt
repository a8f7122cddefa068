/*
 * Fetches the statistic list from the API service, gives each item a full web URL and reports the
 * result to one bound callback. A caller binds a callback, then calls loadData as often as needed,
 * and calls unBind when done. Each request's Disposable goes into a shared CompositeDisposable, so
 * unBind cancels requests in flight and drops the callback, and any later result is ignored.
 */
package com.jaltero.modules.dashboard.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.StatisticItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class StatisticWorker(private val context: Context) {

    /**
     * Holds at most one listener; each bind replaces the previous one.
     */
    private var callback: ((success: Boolean, msg: String?, data: List<StatisticItem>?) -> Unit)? = null
    private val disposables = CompositeDisposable()

    fun bind(callback: (success: Boolean, msg: String?, data: List<StatisticItem>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        // clear disposes the held requests but leaves the composite usable, so bind and loadData
        // still work after unBind.
        disposables.clear()
        callback = null
    }

    fun loadData() {
        return ApiManager.getApiService(context).chartList()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<StatisticItem>>() {
                    override fun onSuccess(data: List<StatisticItem>?) {
                        // Each item's web URL is its uri appended to the configured endpoint
                        var host = context.getSharedPreferences("retrofit", Context.MODE_PRIVATE)
                                .getString("endpoint", "")
                        // Stripping the trailing slash avoids a doubled slash: endpoint "h/" with
                        // uri "/s" gives "h/s", not "h//s". An empty endpoint leaves each url
                        // equal to its uri.
                        if (host.endsWith("/")) {
                            host = host.removeSuffix("/")
                        }
                        data?.forEach {
                            it.url = host + it.uri
                        }
                        // Items with these two aliases never reach the callback.
                        var list = data!!.filter {
                            it.alias != "order_production_stat"&&it.alias != "oc_stat"
                        }
                        callback?.invoke(true, null, list)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Every subscription is tracked here so that unBind can cancel it.
                        disposables.add(d)
                    }
                })
    }
}
