/*
 * Fetches the orders waiting to be produced on a machine for a procedure and hands them to a
 * callback. Every subscription is recorded so that unBind disposes any request still pending; bind
 * does nothing.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.MachineOrderInfo

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SwitchProductionWorker(val context: Context) {
    private val disposables = CompositeDisposable()

    fun bind() {

    }

    fun unBind() {
        disposables.clear()
    }

    /**
     * Earlier requests are not cleared, so overlapping calls each invoke their own callback.
     */
    fun getDeviceWaitProduceList(machineId: Long, procedureId: Long, callback: (Boolean, String?, List<MachineOrderInfo>?) -> Unit) {
        apiService(context).getDeviceWaitProduceList(machineId, procedureId).compose(RxSchedulers.io_main()).subscribe(object : ResponseObserver<List<MachineOrderInfo>>() {
            override fun onSuccess(data: List<MachineOrderInfo>?) {
                // Success reports an empty message and possibly null data; failure reports the
                // server message and null data.
                callback.invoke(true, "", data)
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onFailed(code: Int, msg: String) {
                callback.invoke(false, msg, null)
            }

        })
    }
}
