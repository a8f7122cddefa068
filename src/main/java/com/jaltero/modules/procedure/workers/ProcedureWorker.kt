/*
 * Loads the procedure list with a QC flag and hands the result, on the main thread, to
 * procedureListCb. The callback has to be set before loadData(), or the result is dropped.
 * cancel() disposes pending requests and clears the callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.procedure.entities.ProcedureEntity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureWorker(val context: Context) {

    private val mDisposables = CompositeDisposable()

    fun cancel(){
        mDisposables.clear()
        procedureListCb = null
    }

    /**
     * Success passes an empty string as errMsg rather than null, so callers should test isSuccess,
     * not errMsg.
     */
    var procedureListCb: ((isSuccess: Boolean, errMsg: String?, data: List<ProcedureEntity>?)->Unit)? = null

    fun loadData(isQc: Boolean){
        // isQc true sends 1, false sends 0.
        ApiManager.getApiService(context).procedureList(if(isQc) 1 else 0)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcedureEntity>?>(){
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
