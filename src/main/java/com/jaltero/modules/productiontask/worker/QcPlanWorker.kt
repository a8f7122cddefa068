/*
 * Loads the QC standards offered for a procedure and flags the one matching the current plan id,
 * then reports them to a single listener set with bind. It can also switch a processing task to
 * another standard. Call bind first: results are read through the bound callback when they arrive
 * and are dropped while it is null. Every subscription joins one CompositeDisposable, so unBind
 * both detaches the listener and disposes loads and changes still running.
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

class QcPlanWorker(val context: Context) {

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
     * Reused for every load: a successful response clears and refills this same object, and the
     * listener is given this object itself, so any list it kept changes on the next successful
     * load.
     */
    private var qcStandardLists = mutableListOf<CanSelectQcStandard>()

    /**
     * The second argument is page times PAGE_SIZE, so page 0 sends 0 and page 2 sends 60.
     */
    fun getQcStandards(page: Int, procedureId: Long, qcPlanId: Long?) {
        ApiManager.getApiService(context)
            .getQcPlan(Int.MAX_VALUE, page * PAGE_SIZE, procedureId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<QcStandardItem>>(){
                override fun onSuccess(data: List<QcStandardItem>?) {
                    formatData(data, qcPlanId)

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

    private fun formatData(data: List<QcStandardItem>?, qcPlanId: Long?) {
        qcStandardLists.clear()
        // With -1 every row is left unselected, even one whose id is -1. With null the else branch
        // also selects nothing. Any other id selects only the rows whose id equals it.
        if (qcPlanId != null && qcPlanId == -1L) {
            data?.forEach {
                qcStandardLists.add(CanSelectQcStandard(false, it))
            }
        } else {
            data?.forEach {
                qcStandardLists.add(CanSelectQcStandard(qcPlanId != null && qcPlanId == it.id, it))
            }
        }
    }

    /**
     * Reports through the callback passed here, not the bound one, so it works without bind;
     * unBind still disposes its subscription.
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
