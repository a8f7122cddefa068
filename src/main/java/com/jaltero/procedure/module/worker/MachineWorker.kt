/*
 * Loads the machines available to a staff member for a task and supports a local name search over
 * the last loaded list. bind must supply non-null taskId and staffId before loadData, which
 * asserts both with !!. The result is cached in machineList and passed to the bound callback.
 * unBind disposes the request and drops that callback.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.MachineItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MachineWorker(val context: Context) {

    private var callback: ((Boolean, String?, List<MachineItem>?) -> Unit)? =
            null

    private val disposables = CompositeDisposable()

    private var taskId: Long? = null
    private var staffId: Long? = null


    fun bind(
            taskId: Long?, staffId: Long?,
            callback: (Boolean, String?, List<MachineItem>?) -> Unit
    ) {
        this.taskId = taskId
        this.staffId = staffId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    private var machineList: List<MachineItem>? = null

    fun loadData() {

        apiService(context).getStaffMachines(taskId!!, staffId!!)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<MachineItem>>() {
                    override fun onSuccess(data: List<MachineItem>?) {


                        machineList = data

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

    fun search(s: String?, callback: (Boolean, String?, List<MachineItem>?) -> Unit) {

        if (s == null || s.isBlank()) {
            return
        }

        // Search works only on the cached list, so nothing is reported before a successful load; a
        // null or blank query also returns without calling back. Each name is matched as a
        // case-sensitive substring, so "Lathe" finds "Lathe 2" but not "lathe". Every item needs a
        // non-null name.
        machineList?.let { list ->
            var filterd = ArrayList<MachineItem>()
            list.forEach {
                if (it.name!!.contains(s)) {
                    filterd.add(it)
                }
            }

            callback.invoke(true, null, filterd)
        }
    }
}
