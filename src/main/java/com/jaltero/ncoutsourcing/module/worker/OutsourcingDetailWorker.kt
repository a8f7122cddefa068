/*
 * Loads one outsourcing detail for a bound id. bind stores the id and a result callback, and
 * loadDetail requests the stored id and hands the detail or error to that callback. bind must come
 * before loadDetail, otherwise a null id is sent and no callback receives the result. unBind
 * disposes pending requests and drops the callback.
 */
package com.jaltero.ncoutsourcing.module.worker

import android.content.Context
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncoutsourcing.api.apiService
import com.jaltero.ncoutsourcing.module.entities.OutSourceDetail
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OutsourcingDetailWorker(private val context: Context) {
    private var outsourceId: Long? = null
    /**
     * Nullable so unBind can release the caller's callback, and each invocation below uses a safe
     * call.
     */
    private var callback: ((Boolean, String?, OutSourceDetail?) -> Unit)? = null
    private val disposable = CompositeDisposable()

    fun bind(outsourceId: Long?,callback: (Boolean, String?, OutSourceDetail?) -> Unit) {
        this.outsourceId = outsourceId
        this.callback = callback
    }

    fun unBind() {
        // Clearing first disposes in-flight requests, so no result arrives between these two
        // steps.
        disposable.clear()
        this.callback = null
    }

    fun loadDetail() {
        apiService(context).outSourceDetail(outsourceId)
                .compose(RxSchedulers.io_main())
                .subscribe(object :ResponseObserver<OutSourceDetail>() {
                    override fun onSuccess(data: OutSourceDetail?) {
                        // A successful response may still carry null data, which is passed through
                        // unchanged.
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
