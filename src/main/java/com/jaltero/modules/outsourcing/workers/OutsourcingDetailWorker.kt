/*
 * Loads the detail record for the outsourcing id given to bind and passes the result to the
 * callback given with it. bind must run before loadDetail, because loadDetail reads both stored
 * values. unBind cancels pending requests and drops the callback, so any later result is silently
 * ignored.
 */
package com.jaltero.modules.outsourcing.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.OutSourceDetail
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OutsourcingDetailWorker(private val context: Context) {

    private val disposable = CompositeDisposable()

    /**
     * Nullable so that unBind can detach the caller; every invocation goes through a safe call.
     */
    private var callback: ((Boolean, String?, OutSourceDetail?) -> Unit)? = null
    private var outsourceId: Long? = null

    fun bind(outsourceId: Long?, callback: (Boolean, String?, OutSourceDetail?) -> Unit) {
        this.outsourceId = outsourceId
        this.callback = callback
    }

    fun unBind() {
        disposable.clear()
        callback = null
    }

    fun loadDetail() {
        ApiManager.getApiService(context)
            .outSourceDetail(outsourceId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<OutSourceDetail>() {
                override fun onSuccess(data: OutSourceDetail?) {
                    callback?.invoke(true, null, data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposable.add(d)
                }
            })
    }
}
