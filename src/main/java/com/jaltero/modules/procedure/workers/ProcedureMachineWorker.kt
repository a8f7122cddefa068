/*
 * Loads the machine list for a pair of section ids and sends status updates for one machine,
 * delivering each result on the main thread through a callback. bind() has to run before
 * loadData() or updateMachineStatus(), because both read the ids it stores; before that they send
 * nulls. Every request's subscription goes into one CompositeDisposable, so unBind() disposes all
 * pending requests at once and also drops the stored list callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcedureMachineItem

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcedureMachineWorker(val context: Context) {
    /**
     * Holds every request's subscription so unBind() can dispose them together; clear() leaves it
     * usable for later requests.
     */
    private val disposables = CompositeDisposable()
    private var procedurePSectionId: Long? = null
    private var productsPSectionId: Long? = null
    /**
     * Receives loadData() results only; after unBind() it is null and the ?.invoke calls drop any
     * result.
     */
    private var callback: ((isSuccess: Boolean, errMsg: String?, data: List<ProcedureMachineItem>?) -> Unit)? = null

    fun bind(procedurePSectionId: Long?, productsPSectionId: Long?,
             callback: (isSuccess: Boolean, errMsg: String?, data: List<ProcedureMachineItem>?) -> Unit) {

        this.procedurePSectionId = procedurePSectionId
        this.productsPSectionId = productsPSectionId
        this.callback = callback
    }

    fun unBind(){
        disposables.clear()
        callback = null
    }

    /**
     * Sends whatever ids bind() stored, so calling this before bind() passes null for both.
     */
    fun loadData(){
        ApiManager.getApiService(context).getProcedureMachineList(procedurePSectionId, productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcedureMachineItem>>(){
                    override fun onSuccess(data: List<ProcedureMachineItem>?) {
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

    /**
     * Reports to the callback given here, not the stored one, so unBind() does not null it; only
     * the disposal stops delivery.
     */
    fun updateMachineStatus(machineId: Long, status: Int, comment: String?, callback: (isSuccess: Boolean, errMsg: String?) -> Unit) {

        ApiManager.getApiService(context).updateProcedureMachine(machineId, procedurePSectionId, productsPSectionId, status, comment)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>(){
                    override fun onSuccess(data: Any?) {
                        callback(true, null)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })
    }
}
