/*
 * Loads the whole list of QC standards, not tied to a procedure, and flags the entry whose id
 * matches the given standard id before passing the rows to a listener set with bind. It can also
 * assign a different standard to a processing task. A load that finishes before bind or after
 * unBind reports nothing, because the callback is read only when the result arrives. Each
 * subscription joins one CompositeDisposable that unBind clears, cancelling both kinds of request.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.CanSelectQcStandard
import com.jaltero.modules.productiontask.entities.QcStandardItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class QcStandardWorker(val context: Context) {

    private var callback: ((Boolean, String, List<CanSelectQcStandard>?) -> Unit)? =
        null

    fun bind(callback: ((Boolean, String, List<CanSelectQcStandard>?) -> Unit)) {
        this.callback = callback

    }

    fun unBind() {
        this.callback = null
        disposables.clear()
    }

    private val disposables = CompositeDisposable()

    /**
     * The listener receives this very object, not a copy. The next successful load empties and
     * rebuilds it, which alters any reference the listener kept.
     */
    private var qcStandardLists = mutableListOf<CanSelectQcStandard>()

    /**
     * With PAGE_SIZE 30, page 1 sends 30 as the second argument; the first argument is always
     * Int.MAX_VALUE.
     */
    fun getQcStandards(page: Int, qcStandardId: Long?) {
        ApiManager.getApiService(context)
            .getQcStandard(Int.MAX_VALUE, page * PAGE_SIZE)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<QcStandardItem>>(){
                override fun onSuccess(data: List<QcStandardItem>?) {
                    formatData(data, qcStandardId)

                    callback?.invoke(true, "", qcStandardLists)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    private fun formatData(data: List<QcStandardItem>?, qcStandardId: Long?) {
        qcStandardLists.clear()
        // -1 leaves every row unflagged, including one whose id is -1. Null also flags nothing,
        // and any other id flags only the rows carrying that id.
        if (qcStandardId != null && qcStandardId == -1L) {
            data?.forEach {
                qcStandardLists.add(CanSelectQcStandard(false, it))
            }
        } else {
            data?.forEach {
                qcStandardLists.add(CanSelectQcStandard(qcStandardId != null && qcStandardId == it.id, it))
            }
        }
    }

    /**
     * Answers through the callback given here rather than the bound listener, but unBind still
     * disposes the request.
     */
    fun changeQcStandards(processingTaskId: Long, qcStandardId: Long, callback: ((Boolean, String, Any?) -> Unit)) {
        ApiManager.getApiService(context)
            .changeStandard(processingTaskId, qcStandardId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
