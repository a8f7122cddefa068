/*
 * Sends create and edit requests for a device and reports each outcome to a callback passed with
 * the call. Both methods join the procedure ids into one comma-separated string before calling the
 * API. Their subscriptions are kept in one CompositeDisposable that cancel clears.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.procedure.api.apiService
import com.jaltero.ncbase.network.ResponseObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class NewDeviceWorker(val context: Context) {

    /**
     * Holds both newDevice and modifyDevice subscriptions, so cancel stops either kind of request.
     */
    private val mDisposables = CompositeDisposable()

    fun initParam() {}

    fun cancel() {
        mDisposables.clear()
    }


    fun newDevice(
        name: String,
        machineState: Int,
        moduleId: String?,
        procedureIds: List<Long>?,
        callback: (success: Boolean, msg: String) -> Unit
    ) {
        // The index check keeps a trailing comma out of the string: [3, 7, 9] becomes "3,7,9", and
        // [5] becomes "5". A null or empty list is sent as an empty string.
        val sb = StringBuilder()
        if (procedureIds != null) {
            for ((i, id) in procedureIds.withIndex()) {
                sb.append(id)
                if (i < procedureIds.size - 1) {
                    sb.append(",")
                }
            }
        }
        // moduleId is passed through as given and may be null.
        apiService(context).newDevice(name, machineState, moduleId, sb.toString())
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Joins procedure ids exactly as newDevice does and also sends the machine id.
     */
    fun modifyDevice(
        machineId: Long,
        name: String,
        machineState: Int,
        moduleId: String?,
        procedureIds: List<Long>?,
        callback: (success: Boolean, msg: String) -> Unit
    ) {
        val sb = StringBuilder()
        if (procedureIds != null) {
            for ((i, id) in procedureIds.withIndex()) {
                sb.append(id)
                if (i < procedureIds.size - 1) {
                    sb.append(",")
                }
            }
        }
        // The scheduler transformer here comes from the ncbase package, while newDevice uses the
        // one imported from com.jaltero.api.
        apiService(context).modifyDevice(machineId, name, machineState, moduleId, sb.toString())
            .compose(com.jaltero.ncbase.network.RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

}
