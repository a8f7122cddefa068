/*
 * Fetches the pre-procedure detail list for one products section and reports the outcome through a
 * caller-supplied callback. Each request's subscription is held in a shared CompositeDisposable
 * until release() is called.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.PreProcedureDetail

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PreProcedureWorker(private val context: Context) {

    private val disposables = CompositeDisposable()

    fun release() {
        // clear() disposes pending requests but leaves the container usable, so loadData can still
        // be called after release.
        disposables.clear()
    }

    /**
     * Loads the system config before building the request. Success passes a null message and
     * failure passes a null list.
     */
    fun loadData(productsPSectionId: Long?, callback: (Boolean, String?, List<PreProcedureDetail>?) -> Unit) {
        SystemConfigHelper.loadConfig(context)
        val source = context.apiService().preProcedureDetail(productsPSectionId)
        source.compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<PreProcedureDetail>>() {
                    override fun onSuccess(data: List<PreProcedureDetail>?) {
                        callback(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
