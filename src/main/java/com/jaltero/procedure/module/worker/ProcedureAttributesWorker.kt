/*
 * Requests the filter attributes for one procedure and hands the result to the optional
 * attributesCb. The id must be set through initParam before loadAttributes, and cancel ends both
 * pending requests and delivery.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.FilterAttributes

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureAttributesWorker(val context: Context) {

    /**
     * This stays 0 until initParam runs, so an earlier loadAttributes asks for procedure 0.
     */
    private var mProcedureId = 0L

    var attributesCb: ((Boolean, String?, FilterAttributes?) -> Unit)? = null

    fun initParam(procedureId: Long) {
        mProcedureId = procedureId
    }

    private val disposables = CompositeDisposable()

    fun cancel() {
        disposables.clear()
        // Nulling the callback after clearing means any result still arriving is dropped by the
        // safe-call invocations below.
        attributesCb = null
    }

    fun loadAttributes() {
        context.apiService().getFilterAttrs(mProcedureId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<FilterAttributes>() {
                    override fun onSuccess(data: FilterAttributes?) {
                        attributesCb?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        attributesCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })

    }

}
