/*
 * Loads the direction item for a production order, procedure section and item, using parameters
 * and a callback stored by bind. Callers bind first, then call loadData as often as needed. unBind
 * disposes every pending request and drops the callback, so a later loadData still sends a request
 * but its result reaches nobody until bind is called again.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.ProcedureDirectionItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureDirectionWorker(private val context: Context) {

    /**
     * This is null before bind and after unBind, and results are delivered only while it is set.
     */
    private var callback: ((Boolean, String?, ProcedureDirectionItem?) -> Unit)? = null
    private var productionOrderId: Long? = null
    private var procedureSectionId: Long? = null
    private var itemId: String? = null
    private val disposables = CompositeDisposable()

    fun bind(productionOrderId: Long?, procedureSectionId: Long?, itemId: String?,
             callback: (Boolean, String?, ProcedureDirectionItem?) -> Unit) {
        this.productionOrderId = productionOrderId
        this.procedureSectionId = procedureSectionId
        this.itemId = itemId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    /**
     * Nulls from an unbound worker are passed to procedureDirection unchanged.
     */
    fun loadData() {
        context.apiService().procedureDirection(productionOrderId, procedureSectionId, itemId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<ProcedureDirectionItem>() {
                    override fun onSuccess(data: ProcedureDirectionItem?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
