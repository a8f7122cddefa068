/*
 * Loads the chart list for the statistics screen, drops two chart types by alias, and hands the
 * rest to the callback set through bind. The subscription goes into disposables. unBind both
 * clears it and removes the callback, so a response that arrives after unBind reaches no one.
 */
package com.jaltero.modules.statistic.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.StatisticItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class StatisticWorker(private val context: Context){
    private var callback: ((success: Boolean, error: String?, data: List<StatisticItem>?) -> Unit)? = null

    private val disposables  = CompositeDisposable()

    fun bind(callback: ((success: Boolean, error: String?, data: List<StatisticItem>?) -> Unit)) {
        this.callback = callback

    }

    fun unBind() {
        disposables.clear()
        this.callback = null
    }

    fun loadData() {

        ApiManager.getApiService(context)
                .chartList()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<StatisticItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Builds a new list rather than changing the response, and keeps the server's
                    // order for the remaining items.
                    override fun onSuccess(data: List<StatisticItem>?) {
                        val list = mutableListOf<StatisticItem>()

                        // order production and order completion charts are left out
                        data!!.forEach {
                            if(it.alias != "order_production_stat" && it.alias != "oc_stat") {
                                list.add(it)
                            }
                        }
                        callback?.invoke(true,null,list)
                    }

                    // The error code is not passed on; only the message reaches the callback, with
                    // null data.
                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false,msg,null)
                    }
                })
    }

}
