/*
 * Fetches the machines tied to a task and a staff member and keeps the last list so it can be
 * filtered locally without another request. bind must run with non-null task and staff ids before
 * loadData, since both are unwrapped with !!. unBind cancels pending requests and drops the bound
 * callback, while search answers through its own callback argument.
 */
package com.jaltero.modules.comm.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.MachineItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MachineWorker(val context: Context) {
    private val disposables = CompositeDisposable()
    private var machineList: List<MachineItem>? = null
    private var taskId: Long? = null
    private var staffId: Long? = null

    private var callback: ((success: Boolean, msg: String?, machines: List<MachineItem>?) -> Unit)? = null

    fun bind(taskId: Long?, staffId: Long?, callback: (success: Boolean, msg: String?, machines: List<MachineItem>?) -> Unit) {
        this.taskId = taskId
        this.staffId = staffId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context)
                .getStaffMachines(taskId!!, staffId!!)
                .compose(RxSchedulers.io_main<List<MachineItem>>())
                .subscribe(object : ResultObserver<List<MachineItem>>() {
                    override fun onSuccess(data: List<MachineItem>?) {
                        // Cached so search can filter without a network call; it stays null until
                        // the first successful load.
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

    fun search(s: String?, callback: (success: Boolean, msg: String?, machines: List<MachineItem>?) -> Unit) {
        // A null or blank query, or no cached list yet, returns without calling the callback at
        // all.
        if (s.isNullOrBlank()) return
        machineList?.let {
            // Matching is a case-sensitive substring test on the name, so the query "Lathe" does
            // not match a machine named "lathe".
            val list = it.filter { it.name!!.contains(s!!) }
            callback.invoke(true, null, list)
        }
    }

}
