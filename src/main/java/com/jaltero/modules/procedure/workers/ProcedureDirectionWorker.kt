/*
 * Loads the process flow for one production order, procedure section and item, and reports it
 * through a stored callback. bind must come before loadData, which reads the ids that bind saved.
 * unBind cancels pending requests and clears the callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcedureDirectionItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureDirectionWorker(private val context: Context) {

    private val disposables = CompositeDisposable()

    private var productionOrderId: Long? = null
    private var procedureSectionId: Long? = null
    private var itemId: String? = null

    /**
     * Null before bind and after unBind; a result that arrives then is dropped by the ?. invoke.
     */
    private var callback: ((Boolean, String?, ProcedureDirectionItem?) -> Unit)? = null

    fun bind(productionOrderId: Long?, procedureSectionId: Long?,
             itemId: String?, callback: (Boolean, String?, ProcedureDirectionItem?) -> Unit) {
        this.productionOrderId = productionOrderId
        this.procedureSectionId = procedureSectionId
        this.itemId = itemId
        this.callback = callback
    }

    fun unBind() {
        // Cleared rather than disposed, so the worker can be bound and loaded again.
        disposables.clear()
        callback = null
    }

    /*加载工艺流程*/
    fun loadData() {
        // Each call adds a new subscription without disposing earlier ones, so repeated calls can
        // each invoke the callback.
        ApiManager.getApiService(context).procedureDirection(productionOrderId, procedureSectionId, itemId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<ProcedureDirectionItem>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(data: ProcedureDirectionItem?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }
                })
    }

}
