/*
 * Fetches the procedure list and reports it through the stored procedureListCb. loadData sends
 * flag 1 in QC mode and 0 otherwise, and every subscription goes into mDisposables so cancel can
 * stop pending requests and detach the callback.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.ProcedureEntity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureWorker(val context: Context) {

    private val mDisposables = CompositeDisposable()

    fun cancel() {
        // clear, unlike dispose, keeps the composite usable, so loadData works again after cancel
        // once a callback is set.
        mDisposables.clear()
        procedureListCb = null
    }

    var procedureListCb: (
    (isSuccess: Boolean, msg: String,
     procedure: List<ProcedureEntity>?) -> Unit)? = null

    fun loadData(isQc: Boolean) {
        apiService(context = context)
                .procedureList(if (isQc) 1 else 0)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcedureEntity>>() {
                    override fun onSuccess(data: List<ProcedureEntity>?) {
                        procedureListCb?.invoke(true, "", data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        procedureListCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                })
    }

}
