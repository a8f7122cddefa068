/*
 * Loads procurement lists page by page and sends audit, finish and stock-material requests for one
 * screen. Each request runs on the io/main schedulers, and every subscription goes into one
 * CompositeDisposable that unBind clears. bind must come before loading so list results have a
 * callback. Every setter (search, filter, product filter, type, sort) stores its value and reloads
 * page 0. A generation counter makes sure only responses for the newest page-0 load reach the list
 * callback.
 */
package com.jaltero.modules.procurement.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.bean.ProcurementItem
import com.jaltero.bean.ProductInfo
import com.jaltero.modules.procurement.api.apiService
import com.jaltero.modules.procurement.entities.ProcurementStockMaterialEntity
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcurementListWorker(private val context: Context) {
    companion object {
        /**
         * Shared by every instance because it sits in the companion, and it is mutable, so a
         * change affects all later requests.
         */
        var PAGE_SIZE = 30
    }

    private var sortType = "create_time"
    private var sortOrder = "desc"
    private var callback: ((Boolean, String?, List<ProcurementItem>?) -> Unit)? = null
    private var isFreeCustomer = false
    private var search: String? = null
    private var filter: String? = null
    private var freefilter: Int = 0
    private var productIds: String? = null
    private var orderType: Int? = null

    private var mDisposables = CompositeDisposable()
    /**
     * Bumped by each page-0 load; responses compare the value they captured against it to drop
     * results from an outdated list.
     */
    private var listGeneration = 0
    fun bind(isFreeCustomer: Boolean = false, callback: ((Boolean, String?, List<ProcurementItem>?) -> Unit)) {
        this.callback = callback
        this.isFreeCustomer = isFreeCustomer
    }

    /**
     * Uses clear, not dispose, so the same CompositeDisposable still accepts subscriptions after a
     * later bind. In-flight requests are cancelled, and the list callback becomes null, so nothing
     * reaches a released screen.
     */
    fun unBind() {
        mDisposables.clear()
        callback = null
    }

    fun loadData(page: Int) {

        // Free customers list the orders they placed; everyone else the procurement orders, with
        // the search, state filter, product filter, type and sort kept here.
        if (page == 0) listGeneration++
        val generation = listGeneration
        // The free-customer branch sends only freefilter, sort and paging; search, filter,
        // productIds and orderType are ignored there.
        if (!isFreeCustomer) {
            ApiManager.getApiService(context)
                .procurements(search, filter, orderType, sortType, sortOrder, productIds, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcurementItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onSuccess(data: List<ProcurementItem>?) {
                        if (generation == listGeneration) callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        if (generation == listGeneration) callback?.invoke(false, msg, null)
                    }
                })
        } else {
            apiService().freeCustomerProcurements(freefilter, sortType, sortOrder, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<ProcurementItem>>() {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onSuccess(data: List<ProcurementItem>?) {
                        if (generation == listGeneration) callback?.invoke(true, null, data)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        if (generation == listGeneration) callback?.invoke(false, msg, null)
                    }

                })
        }
    }

    fun refresh() {
        loadData(0)
    }

    fun search(search: String?) {
        this.search = search
        loadData(0)
    }

    /**
     * The ids are sent as a JSON array string, so [1, 3] becomes "[1,3]".
     */
    fun filter(list: List<Int>) {
        filter = Gson().toJson(list, object : TypeToken<List<Int>>() {}.type)
        loadData(0)
    }

    /**
     * Each sort method sets both the order and the field before reloading.
     */
    fun sortDescByCreateTime() {
        sortOrder = "desc"
        sortType = "create_time"
        loadData(0)
    }

    fun sortAscByCreateTime() {
        sortOrder = "asc"
        sortType = "create_time"
        loadData(0)
    }


    fun sortAscByDueDate() {
        sortOrder = "asc"
        sortType = "due_date"
        loadData(0)
    }

    fun productsFilter(productInfos: List<ProductInfo>) {
        // Every ProductInfo must have an id; a null id throws here before any request is made.
        val productIds = productInfos.map { it.id!! }
        this.productIds = Gson().toJson(productIds, object : TypeToken<List<String>>() {}.type)
        loadData(0)
    }

    fun TypeFilter(type: Int) {
        orderType = type
        loadData(0)
    }

    /**
     * The result goes to the callback passed in, not the bound one, and skips the generation
     * check. Success reports an empty message and failure reports the server message.
     */
    fun commitProcurementAudit(
        procurementId: Long,
        isApproval: Boolean,
        isReject: Boolean? = null,
        auditMsg: String? = null,
        callback: (Boolean, String) -> Unit
    ) {
        apiService().commitProcurementAudit(procurementId, isApproval, isReject, auditMsg)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

            })
    }

    fun financeProcurementAudit(
        procurementId: Long,
        isApproval: Boolean,
        isReject: Boolean? = null,
        auditMsg: String? = null,
        callback: (Boolean, String) -> Unit
    ) {
        // This has the same arguments and callback contract as commitProcurementAudit, but it
        // calls the finance audit endpoint.
        apiService().financeProcurementAudit(procurementId, isApproval, isReject, auditMsg)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

            })
    }

    fun finishProcurementAudit(procurementId: Long, callback: (Boolean, String) -> Unit) {
        // Only the id is sent; the callback receives true with an empty message or false with the
        // server message.
        apiService().finishProcurementAudit(procurementId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

            })
    }

    fun getProcurementStockMaterial(
        itemIds: List<String>,
        cb: (Boolean, String, List<ProcurementStockMaterialEntity>?) -> Unit
    ) {
        // The item ids are sent as one JSON array string. The callback gets the entity list on
        // success and null on failure.
        apiService().getProcurementStockMaterial(Gson().toJson(itemIds, object : TypeToken<List<String>>() {}.type))
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResponseObserver<List<ProcurementStockMaterialEntity>>() {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onSuccess(data: List<ProcurementStockMaterialEntity>?) {
                    cb.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    cb.invoke(false, msg, null)
                }

            })

    }
}
