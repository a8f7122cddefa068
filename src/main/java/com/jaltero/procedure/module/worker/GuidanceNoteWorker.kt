/*
 * Loads the guidance note for one work-order procedure and hands it to guidanceCallback on the
 * main thread. Each subscription is tracked, so cancel disposes every pending request and drops
 * the callback.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.GuidanceNoteBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GuidanceNoteWorker(val context: Context) {

    private val mDisposable = CompositeDisposable()

    var guidanceCallback: ((Boolean, String?, GuidanceNoteBean?) -> Unit)? = null

    fun initParam() {

    }

    fun cancel() {
        mDisposable.clear()
        guidanceCallback = null
    }

    fun getGuidanceNote(workOrderProcedureId: Long) {
        apiService(context).getGuidanceNote(workOrderProcedureId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<GuidanceNoteBean>() {
                    override fun onSuccess(data: GuidanceNoteBean?) {
                        // Success reports an empty string as the message, while failure passes the
                        // server message and a null note.
                        guidanceCallback?.invoke(true, "", data)
                    }


                    override fun onFailed(code: Int, msg: String) {
                        guidanceCallback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                })
    }
}
