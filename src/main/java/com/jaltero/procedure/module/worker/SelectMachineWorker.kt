/*
 * Loads the machines available for a procedure and wraps each one with a selection flag for a
 * picker list. The caller sets procedureId, selectedMachines and machinesCallback before calling
 * getMachine. formateMachineData converts the response before it reaches the callback. cancel
 * drops the callback and disposes pending requests.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.CanSelectIndexBean
import com.jaltero.procedure.module.entities.MachineItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class SelectMachineWorker(val context : Context) {

    private val disposables = CompositeDisposable()
    var procedureId : Long? = null
    var machinesCallback : ((result : Boolean, msg : String?, data : List<CanSelectIndexBean<MachineItem>>?) -> Unit)? = null
    var selectedMachines : List<MachineItem>? = null

    fun cancel() {
        machinesCallback = null;
        disposables.clear()
    }

    fun getMachine() {
        context.apiService().getMachines(procedureId).compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<MachineItem>>() {
                override fun onSubscribe(d : Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(data : List<MachineItem>?) {
                    machinesCallback?.invoke(true, "", formateMachineData(selectedMachines, data = data))
                }

                override fun onFailed(code : Int, msg : String) {
                    machinesCallback?.invoke(false, msg, null)
                }
            })
    }

    /**
     * Returns null when data is null. Otherwise it returns one wrapper per machine in response
     * order, marked selected when any previously selected machine has the same id, so matching
     * does not depend on object identity. Example: selected id 3 with machines 1 and 3 gives the
     * flags false, then true. Missing names become empty strings.
     */
    fun formateMachineData(selectedItems : List<MachineItem>?, data : List<MachineItem>?) : List<CanSelectIndexBean<MachineItem>>? {
        return data?.let {
            val list = ArrayList<CanSelectIndexBean<MachineItem>>()
            it.forEach {
                val isSelected = selectedItems?.any { select -> select.id == it.id } ?: false
                list.add(CanSelectIndexBean(isSelected, true, it.name.orEmpty(), it))
            }
            list
        }
    }
}
