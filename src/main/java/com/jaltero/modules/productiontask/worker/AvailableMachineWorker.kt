/*
 * Loads the machines available for a procedure and flags the ones already chosen, then delivers
 * the list to a bound callback. bind must come before getAvailableMachine, or results are dropped.
 * On success, formatData rebuilds machineList before the callback reads it. unBind clears the
 * callback and disposes pending requests, so a late response reports nothing.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.MachineItem
import com.jaltero.modules.productiontask.entities.CanSelectMachineItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AvailableMachineWorker(val context: Context) {
    private val disposables = CompositeDisposable()
    /**
     * Its arguments are the success flag, the message (empty on success) and the machines (null on
     * failure).
     */
    private var callback: ((Boolean, String, List<CanSelectMachineItem>?) -> Unit)? = null

    /**
     * Replaced with a new list on each load, so a list already handed to the callback is never
     * changed by a later load.
     */
    private var machineList = mutableListOf<CanSelectMachineItem>()

    fun bind(callback: (Boolean, String, List<CanSelectMachineItem>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        callback = null
        // clear() disposes the requests in flight but keeps the container usable, so the worker
        // can be bound and used again.
        disposables.clear()
    }

    fun getAvailableMachine(procedureId: Long, procedureSetId: Long?, selectedMachines: List<MachineItem>?) {
        ApiManager.getApiService(context)
            .getAvailableMachines(procedureId, procedureSetId)
            .compose(RxSchedulers.io_main())
            .subscribe(object :
                ResultObserver<List<MachineItem>>() {

                override fun onSuccess(data: List<MachineItem>?) {
                    formatData(data, selectedMachines)
                    callback?.invoke(true, "", machineList)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    /**
     * Selection is decided with contains, so it follows MachineItem's equals. If data is null, the
     * result is an empty list. If selectedMachines is null, every machine is unselected.
     */
    private fun formatData(data: List<MachineItem>?, selectedMachines: List<MachineItem>?) {
        machineList = mutableListOf()
        data?.forEach {
            machineList.add(CanSelectMachineItem(selectedMachines?.contains(it) == true, it))
        }
    }
}
