/*
 * Fetches and deletes task history records for one product section through the app's API service,
 * and hands each result to a Kotlin callback. bind stores the section id and the list callback
 * that loadData and stopAutoCollect rely on, so it should be called first. deleteHistory and
 * getSnRecords instead take their id and callback as arguments. Every subscription is added to one
 * shared CompositeDisposable, and unBind clears it and drops the bound callback so that later
 * results reach nothing. filterData is a pure helper that splits serial-number records into two
 * lists the caller owns.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.ProcessTaskHistoryItem
import com.jaltero.procedure.module.entities.SnRecordsBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcessTaskHistoryWorker(private val context : Context) {

    private var productsPSectionId : Long? = null
    /**
     * Receives the success flag, the failure message and the history list; on success the message
     * is null, and on failure the list is null.
     */
    private var callback : ((result : Boolean, msg : String?, data : List<ProcessTaskHistoryItem>?) -> Unit)? = null
    private val disposable = CompositeDisposable()

    fun bind(productsPSectionId : Long?, callback : (result : Boolean, msg : String?, data : List<ProcessTaskHistoryItem>?) -> Unit) {
        this.productsPSectionId = productsPSectionId
        this.callback = callback
    }

    fun unBind() {
        // Clearing disposes pending requests but keeps the container usable, so the worker can be
        // bound and loaded again.
        disposable.clear()
        callback = null
    }

    fun loadData(isRepairRecord : Boolean) {
        // Both branches share the same callback and observer shape and differ only in the
        // endpoint, so the result alone does not show which history was loaded.
        if(isRepairRecord) {
            context.apiService().repairTaskHistory(productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcessTaskHistoryItem>>() {
                    // Registering the disposable here lets unBind cancel the request if the screen
                    // goes away first.
                    override fun onSubscribe(d : Disposable) {
                        disposable.add(d)
                    }

                    override fun onSuccess(data : List<ProcessTaskHistoryItem>?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code : Int, msg : String) {
                        callback?.invoke(false, msg, null)
                    }
                })
        }
        else {
            context.apiService().processTaskHistory(productsPSectionId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcessTaskHistoryItem>>() {
                    override fun onSubscribe(d : Disposable) {
                        disposable.add(d)
                    }

                    override fun onSuccess(data : List<ProcessTaskHistoryItem>?) {
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code : Int, msg : String) {
                        callback?.invoke(false, msg, null)
                    }
                })
        }
    }

    fun deleteHistory(recordId : Long?, productsPSectionId : Long?, callback : (result : Boolean, msg : String?) -> Unit) {
        // Uses its own id argument rather than the bound one, and unBind does not clear its
        // callback, though unBind still disposes its subscription.
        context.apiService().deleteProcessTaskHistory(recordId, productPSectionId = productsPSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d : Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(data : Any?) {
                    callback(true, null)
                }

                override fun onFailed(code : Int, msg : String) {
                    callback(false, msg)
                }
            })
    }

    fun getSnRecords(productsPSectionId : Long?, callback : (result : Boolean, msg : String?, data : List<SnRecordsBean>?) -> Unit) {
        context.apiService().getSnRecords(productsPSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<SnRecordsBean>>() {
                override fun onSubscribe(d : Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(data : List<SnRecordsBean>?) {
                    callback(true, null, data)
                }

                override fun onFailed(code : Int, msg : String) {
                    callback(false, msg, null)
                }
            })
    }

    // With needQc == 1 records are split by their own needQc flag, otherwise by status (0 and 2 only).
    fun filterData(targetList1 : MutableList<SnRecordsBean>, targetList2 : MutableList<SnRecordsBean>, needQc : Int, dataList : List<SnRecordsBean>) {
        // Example with needQc 1: records flagged needQc 0, 1 and 2 go to targetList1, targetList2
        // and targetList2, because any nonzero flag lands in the second list.
        if (needQc == 1) {
            dataList.forEach {
                if (it.needQc == 0) {
                    targetList1.add(it)
                } else {
                    targetList2.add(it)
                }
            }
        } else {
            // Example otherwise: statuses 0, 1 and 2 put one record in each list and drop the
            // status 1 record; both lists are appended to and never cleared here.
            dataList.forEach {
                if (it.status == 0) {
                    targetList1.add(it)
                } else if (it.status == 2) {
                    targetList2.add(it)
                }
            }
        }
    }

    fun stopAutoCollect(callback : (result : Boolean, msg : String?) -> Unit) {
        // Relies on the section id set by bind.
        context.apiService().closeAutoCollect(productsPSectionId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d : Disposable) {
                    disposable.add(d)
                }

                override fun onSuccess(data : Any?) {
                    callback(true, "")
                }

                override fun onFailed(code : Int, msg : String) {
                    callback(false, msg)
                }
            })
    }

}
