/*
 * Wraps the production-order requests of ApiManager's service for one screen. Every request here
 * is switched through RxSchedulers.io_main and its subscription is added to one shared
 * CompositeDisposable, so unBind disposes all pending requests at once. The paged list goes from
 * getData through initData into productionOrderList and then to the callback stored by bind. The
 * other actions take their own callback per call and report (success, message, data). Call bind
 * before getData, because a result that arrives with no bound callback is only stored in the list.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.google.gson.Gson
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Tag
import com.jaltero.modules.productiontask.entities.CustomProductionOrderItemBean
import com.jaltero.modules.productiontask.entities.ItemBill
import com.jaltero.modules.productiontask.entities.OrderCompleteCheckBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProductionOrderWorker(val context: Context) {
    /**
     * Receives getData results only. It is nullable so unBind can drop it, and the safe call then
     * ignores late responses.
     */
    private var callback: ((Boolean, String, List<CustomProductionOrderItemBean>?) -> Unit)? = null
    /**
     * clear() in unBind disposes the held subscriptions but keeps the container usable, so the
     * worker can still issue requests after unBind.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only one listener is kept, so a second bind replaces the first.
     */
    fun bind(callback: (Boolean, String, List<CustomProductionOrderItemBean>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        // Disposing first cancels pending requests before the listener is dropped, so neither
        // success nor failure reaches it.
        disposables.clear()
        callback = null
    }

    /**
     * page is zero-based, and the offset sent is page * PAGE_SIZE, so page 2 asks for 30 rows
     * starting at 60. filter is sent as a JSON array, so listOf(1, 3) becomes "[1,3]", and a null
     * filter leaves that argument null.
     */
    fun getData(
        page: Int,
        searchStr: String? = null,
        filter: List<Int>?,
        tagIds: String? = null,
        sortOrder: String = "desc",
        sortType: String = "create_time",
        searchType: Int = 0,
        startTime: String? = null,
        endTime: String? = null
    ) {
        val typesStr = if (filter == null) {
            null
        } else {
            Gson().toJson(filter)
        }
        // The arguments are positional and must follow getProductionOrderList's parameter order.
        // Note that tagIds comes after sortOrder and sortType here.
        ApiManager.getApiService(context)
            .getProductionOrderList(
                searchStr,
                typesStr,
                sortOrder,
                sortType,
                tagIds,
                page * PAGE_SIZE,
                PAGE_SIZE,
                startTime,
                endTime,
                searchType
            )
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<ItemBill>>() {
                override fun onSuccess(data: List<ItemBill>?) {
                    // The list is rebuilt before notifying, so the listener gets only this page,
                    // not earlier pages added together. The same list instance is passed every
                    // time, so a held reference changes when the next page loads.
                    initData(data)
                    callback?.invoke(true, "", productionOrderList)
                }

                override fun onFailed(code: Int, msg: String) {
                    // On failure productionOrderList is left as it was, still holding the previous
                    // page.
                    callback?.invoke(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }
    /**
     * Holds the wrapped items of the latest successful getData response only.
     */
    var productionOrderList: MutableList<CustomProductionOrderItemBean> = mutableListOf()

    /**
     * Clears before adding, so null or empty data leaves an empty list. Each ItemBill becomes one
     * CustomProductionOrderItemBean, in server order.
     */
    fun initData(data: List<ItemBill>?) {
        productionOrderList.clear()
        data?.forEach {
            productionOrderList.add(CustomProductionOrderItemBean(it))
        }
    }


    /**
     * Unlike getData, this method and the ones below take the callback per call instead of using
     * the bound one. Their subscriptions still join disposables, so unBind cancels them too.
     */
    fun deleteOrder(orderId: Long, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).deleteBill(orderId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    fun abandonProductTask(orderId: Long, abandonReason: String, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).abandonProductTask(orderId, abandonReason)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    fun checkAbandon(id: Long, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).checkAbandon(id)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    fun finishOrder(id: Long, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).finishBill(id)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // A successful response is not enough on its own: only a body equal to the
                    // string "success" counts as done. Any other body, including null, is reported
                    // as a failure with a fixed message, and the body is still passed along.
                    if (data != null && data == "success") {
                        callback(true, "", data)
                    } else {
                        callback(false, "完成生产单失败", data)
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

            })
    }

    /**
     * sucess为true，表示接口调用成功
     */
    fun checkComplete(id: Long, callback: (Boolean, String, OrderCompleteCheckBean?) -> Unit) {
        // Read the returned OrderCompleteCheckBean, which may be null, to decide whether
        // completion is allowed.
        ApiManager.getApiService(context).checkComplete(id)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<OrderCompleteCheckBean>() {
                override fun onSuccess(data: OrderCompleteCheckBean?) {
                    callback(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    fun deleteMaterialTask(workOrderId: Long, callback: (Boolean, String, Any?) -> Unit) {
        ApiManager.getApiService(context).deleteMaterialTask(workOrderId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, "", data)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onFailed(code: Int, msg: String) {
                    // On failure this passes an empty string as data rather than null, so a caller
                    // that tests data for null sees a non-null value.
                    callback(false, msg, "")
                }

            })
    }

    /**
     * On success the message is null here, whereas the other methods pass an empty string.
     */
    fun getFilterAttributes(callback: (Boolean, String?, List<Tag>?) -> Unit) {
        ApiManager.getApiService(context).tags(6)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<List<Tag>>() {
                override fun onSuccess(data: List<Tag>?) {
                    callback(true, null, data)
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, msg, null)
                }

            })
    }

    companion object {
        /**
         * Used for both the offset and the length of getData requests.
         */
        const val PAGE_SIZE = 30
    }
}
