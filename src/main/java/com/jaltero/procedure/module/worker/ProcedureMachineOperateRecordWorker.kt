/*
 * Loads one page of machine operation log records for a machine and two section ids, reporting
 * each page through a bound callback. bind stores the ids and the callback, and loadData(page)
 * issues one request per call. unBind disposes every request collected so far and clears the
 * callback, so late pages are ignored.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureMachineOperateRecordWorker(val context: Context) {

    private var callback: ((Boolean, String?, List<ProcedureMachineLogItem>?) -> Unit)? = null

    private var machineId: Long? = null
    private var procedurePSectionId: Long? = null
    private var productsPSectionId: Long? = null

    private val disposables = CompositeDisposable()

    companion object {
        // It is readable everywhere but settable only here, so the page size stays 30 for every
        // request.
        var PAGE_SIZE = 30
            private set
    }

    fun bind(machineId: Long?,
             procedurePSectionId: Long?,
             productsPSectionId: Long?, callback: ((Boolean, String?, List<ProcedureMachineLogItem>?) -> Unit)) {
        this.machineId = machineId
        this.procedurePSectionId = procedurePSectionId
        this.productsPSectionId = productsPSectionId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    /**
     * Page 0 asks for 30 records from offset 0, and page 2 asks for 30 from offset 60. Overlapping
     * calls each invoke the callback as their own responses arrive.
     */
    fun loadData(page: Int) {
        // the service pages by record offset, not by page number
        context.apiService().getProcedureMachineLogs(machineId, procedurePSectionId, productsPSectionId, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcedureMachineLogItem>>() {
                    override fun onSuccess(data: List<ProcedureMachineLogItem>?) {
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
