/*
 * Loads one page of outsourcing task items from the API for a status filter and hands the result
 * to one bound listener. A caller binds a callback, calls loadData once per page, and calls unBind
 * to dispose pending requests and drop the callback. Each request's Disposable goes into a shared
 * CompositeDisposable, and results are delivered on the schedulers chosen by RxSchedulers.io_main.
 */
package com.jaltero.ncoutsourcing.module.worker

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncoutsourcing.api.apiService
import com.jaltero.modules.procedure.entities.OutSourceFilterParam
import com.jaltero.ncoutsourcing.module.entities.OutSourceTaskItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OutsourcingTasksWorker(private val context: Context) {

    /**
     * Holds every in-flight subscription so unBind can dispose them together; clear leaves it
     * usable for later loadData calls.
     */
    private val disposables = CompositeDisposable()
    /**
     * Responses read this field when they arrive, so calling bind again redirects requests already
     * in flight.
     */
    private var callback: ((success: Boolean, error: String?, pageNo: Int, data: List<OutSourceTaskItem>?) -> Unit)? = null
    private var param: OutSourceFilterParam? = null

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun bind(callback: (success: Boolean, error: String?, pageNo: Int, data: List<OutSourceTaskItem>?) -> Unit) {
        this.callback = callback
    }

    fun loadData(page: Int, status: Int) {
        // Reset first, because the field is shared; a status with no mapping then sends no filter.
        param = null
        // Statuses 0 to 5 set 1 in the matching constructor position and 6 sets the eighth; any
        // other status leaves param null.
        when (status) {
            0 -> param = OutSourceFilterParam(1, null, null, null, null, null, null, null)
            1 -> param = OutSourceFilterParam(null, 1, null, null, null, null, null, null)
            2 -> param = OutSourceFilterParam(null, null, 1, null, null, null, null, null)
            3 -> param = OutSourceFilterParam(null, null, null, 1, null, null, null, null)
            4 -> param = OutSourceFilterParam(null, null, null, null, 1, null, null, null)
            5 -> param = OutSourceFilterParam(null, null, null, null, null, 1, null, null)
            6 -> param = OutSourceFilterParam(null, null, null, null, null, null, null, 1)
        }

        var paramJson = ""
        if (param != null) {
            paramJson = Gson().toJson(param, object : TypeToken<OutSourceFilterParam>() {}.type)
        }

        // The offset is PAGE_SIZE times page, so page 0 starts at item 0 and page 2 requests items
        // 60 onward, 30 at a time.
        apiService(context)
                .outSourceTasks(paramJson, PAGE_SIZE * page, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<OutSourceTaskItem>>() {

                    override fun onSuccess(data: List<OutSourceTaskItem>?) {
                        // Echoes the requested page so the listener knows where these items
                        // belong; data may be null.
                        callback?.invoke(true, null, page, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, page, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }


    companion object {
        /**
         * Readable anywhere, but the setter is private to this class.
         */
        var PAGE_SIZE = 30
            private set
    }

}
