/*
 * Requests the pre-procedure details for one products section id and hands the data or the failure
 * message to the callback given with that call. Only the subscriptions are kept between calls, and
 * release cancels them.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.PreProcedureDetail
import com.jaltero.helper.SystemConfigHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PreProcedureWorker(private val context: Context) {

    private val disposables = CompositeDisposable()

    fun release() {
        disposables.clear()
    }

    fun loadData(productsPSectionId: Long?, callback: (Boolean, String?, List<PreProcedureDetail>?) -> Unit) {
        // Runs before every request, and its result is not used here.
        SystemConfigHelper.loadConfig(context)
        ApiManager.getApiService(context).preProcedureDetail(productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<PreProcedureDetail>>() {
                    override fun onSuccess(data: List<PreProcedureDetail>?) {
                        // Called directly without a null check, because each call supplies its own
                        // callback.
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
