/*
 * Loads pages of outsourcing tasks filtered by a status code and returns them to a callback set
 * through bind. loadData turns the status into an OutSourceFilterParam, serializes it to JSON with
 * Gson and requests one page of PAGE_SIZE items. The callback receives the success flag, an error
 * message, the requested page and the list. unBind clears pending requests and drops the callback,
 * so late results are discarded.
 */
package com.jaltero.modules.outsourcing.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.OutSourceTaskItem
import com.jaltero.modules.procedure.entities.OutSourceFilterParam
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OutsourcingTasksWorker(private val context: Context) {

    companion object {
        val PAGE_SIZE = 30
    }

    /**
     * Overwritten by every loadData call and read only within that call.
     */
    private var param: OutSourceFilterParam? = null

    private var callback: ((Boolean, String?, Int, List<OutSourceTaskItem>?) -> Unit)? = null
    private val disposables = CompositeDisposable()


    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun bind(
        callback: (Boolean, String?, Int, List<OutSourceTaskItem>?) -> Unit
    ) {
        this.callback = callback
    }

    fun loadData(
        page: Int,
        status: Int
    ) {
        // Each status selects one filter flag of the request
        param = when (status) {
            0 -> OutSourceFilterParam(
                1, null, null,
                null, null, null, null, null
            )

            1 -> OutSourceFilterParam(
                null, 1, null,
                null, null, null, null, null
            )

            2 -> OutSourceFilterParam(
                null, null,
                1, null, null, null, null, null
            )

            3 -> OutSourceFilterParam(
                null, null, null,
                1, null, null, null, null
            )

            4 -> OutSourceFilterParam(
                null, null, null, null,
                1, null, null, null
            )

            // Status 5 fills the sixth position and status 6 fills the eighth, so no status sets
            // the seventh.
            5 -> OutSourceFilterParam(
                null, null, null,
                null, null, 1, null, null
            )

            6 -> OutSourceFilterParam(
                null, null, null, null,
                null, null, null, 1
            )

            else -> null
        }
        // Any status outside 0 to 6 leaves param null, and the request then carries an empty
        // string instead of a JSON filter.
        val filterJson = if (param == null) {
            ""
        } else {
            Gson().toJson(param, object : TypeToken<OutSourceFilterParam>() {}.type)
        }
        // Uses the same paging as the history list: page 1 sends 30 and 30, and page 3 sends 90
        // and 30.
        ApiManager.getApiService(context)
            .outSourceTasks(
                filterJson,
                PAGE_SIZE * page,
                PAGE_SIZE
            ).compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<OutSourceTaskItem>>() {
                override fun onSuccess(data: List<OutSourceTaskItem>?) {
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
}
