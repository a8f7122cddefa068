/*
 * Loads pages of operation log entries for one machine, optionally narrowed by two section ids.
 * The caller calls bind first to store the ids and the callback, then calls loadData once per
 * page, and finally calls unBind. unBind disposes any pending request and drops the callback, so
 * later results are ignored.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureMachineOperateRecordWorker(val context: Context) {

    private var machineId:Long? = null
    private var procedurePSectionId:Long? = null
    private var productsPSectionId:Long? = null
    private var callback: ((Boolean, String?, List<ProcedureMachineLogItem>?) -> Unit)? = null

    private val disposables = CompositeDisposable()

    companion object {
        // Sits in the companion, so it is shared by all instances; its setter is private, and
        // nothing shown changes it from 30.
        var PAGE_SIZE = 30
            private set
    }

    /**
     * Must run before loadData. Otherwise the ids and the callback are null, and the result is
     * dropped.
     */
    fun bind(machineId:Long?, procedurePSectionId:Long?, productsPSectionId:Long?, callback: (Boolean, String?, List<ProcedureMachineLogItem>?) -> Unit) {
        this.machineId = machineId
        this.procedurePSectionId = procedurePSectionId
        this.productsPSectionId = productsPSectionId
        this.callback = callback
    }

    /**
     * The ids stay set, so a later loadData still sends a request, but its result is dropped until
     * bind is called again.
     */
    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData(page:Int) {
        // The page is zero-based, so page 1 asks for 30 rows starting at offset 30.
        ApiManager.getApiService(context).getProcedureMachineLogs(machineId, procedurePSectionId, productsPSectionId, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcedureMachineLogItem>>(){
                    override fun onSuccess(data: List<ProcedureMachineLogItem>?) {
                        // Success passes a null message here, while the other workers pass an
                        // empty string.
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
