/*
 * Fetches the home task list and passes it to a callback without changes, and keeps a mutable copy
 * in indexTasks. The request adds its subscription to a CompositeDisposable in onSubscribe, so
 * cancel() disposes a pending request and detaches the callback.
 */
package com.jaltero.modules.index.workers

import android.content.Context

import com.jaltero.api.RxSchedulers
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.index.api.apiService
import com.jaltero.modules.index.entitties.IndexTaskEntity
import com.jaltero.ncbase.network.ResponseObserver

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class IndexTaskWorker(val context: Context) {
    private val disposables = CompositeDisposable()

    /**
     * Called as (success, message, tasks): on failure it gets the server message and null, and on
     * success it gets an empty message and the response list.
     */
    var indexTaskCb: ((Boolean, String, List<IndexTaskEntity>?) -> Unit)? = null

    var indexTasks: MutableList<IndexTaskEntity>? = null
        private set

    fun cancel() {
        disposables.clear()
        indexTaskCb = null
    }

    fun loadData() {
        SystemConfigHelper.loadConfig(context)

        context.apiService().indexTasks()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<IndexTaskEntity>>() {
                    override fun onFailed(code: Int, msg: String) {
                        indexTaskCb?.invoke(false, msg, null)
                    }

                    override fun onSuccess(data: List<IndexTaskEntity>?) {
                        // The property gets a copy while the callback gets the response list
                        // itself, so changes to one do not show in the other; null data leaves
                        // indexTasks null.
                        indexTasks = data?.toMutableList()
                        indexTaskCb?.invoke(true, "", data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
