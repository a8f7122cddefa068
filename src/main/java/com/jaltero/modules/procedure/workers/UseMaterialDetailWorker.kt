/*
 * Requests material usage details for one item, identified by production order id, procedure id
 * and item id. It hands the result or the error message to one bound callback. bind stores the
 * three identifiers and the callback, and loadData can be repeated with them. unBind cancels any
 * request in flight through the shared CompositeDisposable and clears the callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.UseMaterialItem
import com.jaltero.bean.UseMaterialSet

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UseMaterialDetailWorker(private val context: Context) {
    private val disposables = CompositeDisposable()
    private var callback: ((success: Boolean, msg: String?, data: UseMaterialSet?) -> Unit)? = null
    private var productionOrderId: Long? = null
    private var procedureId: Long? = null
    private var itemId: String? = null
    private val materialItemList = ArrayList<UseMaterialItem>()

    fun bind(
        productionOrderId: Long?,
        procedureId: Long?,
        itemId: String?,
        callback: (success: Boolean, msg: String?, data: UseMaterialSet?) -> Unit
    ) {
        this.productionOrderId = productionOrderId
        this.procedureId = procedureId
        this.itemId = itemId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    fun loadData() {
        // The identifiers are passed exactly as bind stored them, including nulls if bind was
        // never called or was given nulls.
        ApiManager.getApiService(context)
                .materialDetail(productionOrderId, procedureId, itemId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<UseMaterialSet>() {
                    override fun onSuccess(data: UseMaterialSet?) {
                        // After unBind the callback is null, so a late response is dropped rather
                        // than delivered.
                        callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Adding the disposable here is what lets unBind cancel this request
                        // before it completes.
                        disposables.add(d)
                    }
                })
    }
}
