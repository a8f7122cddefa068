/*
 * Fetches the main index list and hands the bound callback only the entries whose alias equals
 * ALIAS_QC_TASKS. bind must come before loadData for the result to be delivered, and unBind
 * disposes pending requests and drops the callback.
 */
package com.jaltero.modules.inspection.workers

import android.content.Context
import com.jaltero.ALIAS_QC_TASKS
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Index
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class IndexQcWorker(private val context: Context) {
    private var callback: ((success: Boolean, errMsg: String?, result: List<Index>?) -> Unit)? = null
    private var disposables = CompositeDisposable()

    fun bind(callback: ((success: Boolean, errMsg: String?, result: List<Index>?) -> Unit)) {
        this.callback = callback
    }

    fun unBind() {
        // clear disposes the current subscriptions without terminating the composite, so loadData
        // still works after unBind.
        disposables.clear()
        callback = null
    }

    fun loadData() {
        ApiManager.getApiService(context).mainIndex().compose(RxSchedulers.io_main())
            .subscribe(object :ResultObserver<List<Index>>(){
                override fun onSuccess(data: List<Index>?) {
                    var list = mutableListOf<Index>()
                    data!!.forEach{
                        // For example, three entries with one match yield a one-item list, while
                        // no match yields an empty list that is still reported as success.
                        if(it.alias == ALIAS_QC_TASKS) {
                            list.add(it)
                        }
                    }
                    callback?.invoke(true, null, list)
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
