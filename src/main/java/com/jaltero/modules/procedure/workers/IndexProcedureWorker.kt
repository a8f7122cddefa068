/*
 * Fetches the main index entries and passes on only those whose alias equals ALIAS_PROCEDURE_TASK,
 * through the callback stored by bind. unBind cancels the pending request and drops the callback,
 * so a response arriving afterwards is not delivered.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.ALIAS_PROCEDURE_TASK
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Index
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class IndexProcedureWorker(private val context: Context) {

    private val disposables = CompositeDisposable()
    private var callback: ((Boolean, String?, List<Index>?) -> Unit)? = null

    fun bind(callback: (Boolean, String?, List<Index>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context)
                .mainIndex()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<Index>>() {
                    // A null response still reports success with an empty list, so the callback
                    // sees a null list only on failure.
                    override fun onSuccess(data: List<Index>?) {
                        val indexList = arrayListOf<Index>()
                        data?.forEach {
                            if (it.alias == ALIAS_PROCEDURE_TASK) {
                                indexList += it
                            }
                        }
                        callback?.invoke(true, null, indexList)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }
}
