/*
 * Fetches a paged set of machine tasks for one procedure, filtered by name and status, through one
 * reused ProcedureMachineEntity. search and filter write into that shared object and restart from
 * the first page, so both criteria persist across later refresh and page calls. cancel disposes
 * pending requests but leaves machinesCb set.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.MachineTaskSet
import com.jaltero.procedure.module.entities.ProcedureMachineEntity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureMachineTaskWorker(val context: Context) {

    private var mProcedureId = 0L

    var machinesCb: ((Boolean, String?, MachineTaskSet?) -> Unit)? = null

    fun initParam(procedureId: Long) {
        mProcedureId = procedureId
    }

    private val disposables = CompositeDisposable()

    fun cancel() {
        disposables.clear()
    }

    companion object {
        var PAGE_SIZE = 30
            private set
    }

    /**
     * It starts at pageNum 1 with PAGE_SIZE read from the companion, and every call edits this
     * same object.
     */
    private val param = ProcedureMachineEntity(pageNum = 1, pageSize = PAGE_SIZE)

    fun loadMachines(page: Int) {
        // the service counts pages from 1
        param.pageNum = page + 1

        context.apiService().getMachineTasks(mProcedureId, param)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<MachineTaskSet>() {
                    override fun onSuccess(data: MachineTaskSet?) {
                        machinesCb?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        machinesCb?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })

    }

    fun refresh() {
        loadMachines(0)
    }

    fun search(search: String?) {
        param.machineName = search
        loadMachines(0)
    }

    /**
     * An empty list is stored as given, replacing any earlier status selection.
     */
    fun filter(status: List<Int>) {
        param.machineStatus = status
        loadMachines(0)
    }

}
