/*
 * Fetches one page of procedure records and reports the outcome through a single callback set by
 * bind. loadProcedure subscribes through RxSchedulers.io_main and adds the subscription to
 * disposables, so unBind can clear it. The callback then receives either (true, null, list) or
 * (false, message, null). Call bind before loadProcedure, since results that arrive with no
 * callback set are dropped.
 */
package com.jaltero.modules.statistic.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.statistic.entities.ProcedureBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class QualityReportWorker(val context: Context){

    private var callback: ((success: Boolean, error: String?, data: List<ProcedureBean>?) -> Unit)? = null
    private val disposables = CompositeDisposable()

    companion object {
        const val PAGE_SIZE = 30
    }


    fun bind(callback: ((success: Boolean, error: String?, data: List<ProcedureBean>?) -> Unit)) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
    }

    /**
     * Page is zero-based and is turned into an offset: page 2 gives start 60 with length 30.
     */
    fun loadProcedure(page: Int,search: String? = null) {
        ApiManager.getApiService(context)
                .getProcedures(search = search,start = page * PAGE_SIZE,length = PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcedureBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(data: List<ProcedureBean>?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }
                })
    }


}
