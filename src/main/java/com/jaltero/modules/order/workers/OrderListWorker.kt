/*
 * Loads the order list from the server one page at a time, using the current search, filter,
 * customer and sort settings, and passes each page to one bound callback. Each setter stores its
 * value and reloads page 0. loadData bumps a generation counter on page 0, so replies to older
 * queries are dropped. Before a page is delivered, each order's process nodes get closing nodes
 * appended in place. The audit, finish and receipt calls report to their own callbacks, and every
 * subscription goes into one CompositeDisposable that unBind clears.
 */
package com.jaltero.modules.order.workers

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.OrderItem
import com.jaltero.helper.MultiCurrencyHelper
import com.jaltero.modules.order.entities.Node
import com.jaltero.modules.order.entities.OrderProcessAuditParam

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class OrderListWorker(private val context: Context) {


    /**
     * Holds every request started here, both list and audit, so unBind can dispose them together.
     * clear leaves it usable, so a later bind and load still work.
     */
    private val mDisposables = CompositeDisposable()

    private var currencyHelper = MultiCurrencyHelper.getInstance(context)

    private var search: String? = null

    private var filter: String? = null

    private var productionStateFilter: String? = null

    private var customerId: Long? = null

    //排序字段：create_time, due_date
    private var sortType: String = "create_time"
    //排序规则：asc, desc

    private var sortOrder: String = "desc"

    /**
     * The single listener for list pages, called with a success flag, an error message and the
     * orders. Null means unbound, and list replies are then ignored.
     */
    private var callback: ((Boolean, String?, List<OrderItem>?) -> Unit)? = null

    /**
     * Counts first-page loads. A reply is delivered only if this still equals the value captured
     * when its request started.
     */
    private var listGeneration = 0

    fun bind(callback: (Boolean, String?, List<OrderItem>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        mDisposables.clear()
        callback = null
    }

    fun loadData(page: Int) {
        // Only page 0 starts a new query. Later pages reuse the current generation. Example: page
        // 0 is sent under generation 1, then search() sends page 0 under generation 2, so the late
        // generation-1 reply is discarded. A page 1 asked after that is kept.
        if (page == 0) listGeneration++
        val generation = listGeneration
        // The offset is page * PAGE_SIZE, so page 2 skips 60 rows and asks for the next 30.
        ApiManager.getApiService(context).orders(
            customerId,
            search,
            filter,
            productionStateFilter,
            page * PAGE_SIZE, PAGE_SIZE, sortType, sortOrder
        ).compose(RxSchedulers.io_main()).subscribe(
            object : ResultObserver<List<OrderItem>>() {
                override fun onSuccess(data: List<OrderItem>?) {
                    // Results that arrive after unBind, or after a newer first page was asked
                    // for, are dropped without being formatted.
                    if (callback != null && generation == listGeneration) {
                        // This changes the orders inside data itself, so the callback receives the
                        // list with the added nodes.
                        formatListData(data)
                        callback?.invoke(true, null, data)
                    }

                }

                override fun onFailed(code: Int, msg: String) {
                    // Failures pass the same staleness check, so an error from an older query
                    // never replaces newer results.
                    if (callback != null && generation == listGeneration) {
                        callback?.invoke(false, msg, null)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            }
        )
    }

    /**
     * After the last node of each order's process, appends a "完成订单" node, plus a "收货确认" node when
     * enableReceiptAudit is 1. Both copy enablePrint, enableAddMrp, enableOutInventory and
     * enableInvoice from that last node. Orders whose process or node list is null or empty are
     * left unchanged.
     */
    private fun formatListData(data: List<OrderItem>?) {
        // 订单列表，设置“完成订单”的节点数据
        data?.forEach { orderItem ->
            orderItem.orderProcess?.nodes?.apply {
                if (isNotEmpty()) {
                    // This is read before anything is added, so the second added node copies the
                    // original last node and not the one just appended.
                    val lastNodeObj = last() //最后一个node对象
                    this.add(
                        Node(
                            0,
                            "完成订单",
                            0,
                            0,
                            0,
                            lastNodeObj.enablePrint,
                            lastNodeObj.enableAddMrp,
                            lastNodeObj.enableOutInventory,
                            0,
                            null,
                            lastNodeObj.enableInvoice
                        )
                    )
                    // Only the value 1 adds this node; any other value adds only the finish node.
                    // An order with three nodes and this flag set ends with five.
                    if (1 == orderItem.enableReceiptAudit) {
                        this.add(
                            Node(
                                0,
                                "收货确认",
                                0,
                                0,
                                0,
                                lastNodeObj.enablePrint,
                                lastNodeObj.enableAddMrp,
                                lastNodeObj.enableOutInventory,
                                0,
                                null,
                                lastNodeObj.enableInvoice
                            )
                        )
                    }
                }
            }
        }
    }

    fun refresh() {
        loadData(0)
    }

    fun search(search: String?) {
        this.search = search
        loadData(0)
    }

    fun filter(filter: List<Int>) {
        // Sent as a JSON array string: [2, 5] becomes "[2,5]" and an empty list becomes "[]".
        this.filter = Gson().toJson(
            filter,
            FilterTypeToken().type
        )
        loadData(0)
    }

    fun productionStateFilter(states: List<Int>?) {
        this.productionStateFilter = Gson().toJson(
            states,
            ProductionStateFilterTypeToken().type
        )
        loadData(0)
    }

    fun selectCustomer(customerId: Long?) {
        this.customerId = customerId
        loadData(0)
    }

    /**
     * Each sort method sets both the field and the direction, then restarts at page 0 under a new
     * generation.
     */
    fun sortDescByCreateTime() {
        this.sortOrder = "desc"
        this.sortType = "create_time"
        loadData(0)
    }

    fun sortAscByCreateTime() {
        this.sortOrder = "asc"
        this.sortType = "create_time"
        loadData(0)
    }

    fun sortAscByDueDate() {
        this.sortOrder = "asc"
        this.sortType = "due_date"
        loadData(0)
    }

    fun processAudit(param: OrderProcessAuditParam, callback: (Boolean, String?) -> Unit) {
        // The result goes only to the callback passed in, not the bound list callback, with no
        // generation check. Success passes an empty message. unBind disposes this request too.
        ApiManager.getApiService(context).financeOrderProcessAudit(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            })
    }

    //订单审批结束
    fun orderAuditFinish(param: OrderProcessAuditParam, callback: (Boolean, String?) -> Unit) {
        // Reports in the same way as processAudit, against the order-finish endpoint.
        ApiManager.getApiService(context).orderAuditFinish(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            })
    }

    //订单收货确认
    fun orderConfirmReceive(param: OrderProcessAuditParam, callback: (Boolean, String?) -> Unit) {
        // Reports in the same way as processAudit, against the receipt-confirmation endpoint.
        ApiManager.getApiService(context).orderConfirmReceive(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.invoke(true, "")
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.invoke(false, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

            })
    }

    /**
     * Each TypeToken subclass captures List<Int>, so Gson keeps the element type at runtime.
     */
    private class FilterTypeToken : TypeToken<List<Int>>()

    private class ProductionStateFilterTypeToken : TypeToken<List<Int>>()

    companion object {
        /**
         * Used for both the offset and the limit. It can only be changed inside the companion, so
         * here it stays 30.
         */
        var PAGE_SIZE = 30
            private set
    }
}
