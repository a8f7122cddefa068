/*
 * Fetches the home menu modules and the dashboard modules from the API, trims each list to a fixed
 * set of accepted aliases, and passes the result to a callback that the caller assigns. Both
 * requests add their subscriptions to one CompositeDisposable in onSubscribe, so cancel() can drop
 * whatever is still in flight. The callbacks are read only when a response arrives, so they can be
 * assigned before or just after loadData or getIndexDashboard is called. The menu path also stores
 * its result in indexMenus and adds two local stock entries to one module. The dashboard path
 * builds absolute urls from mEndpoint before it filters.
 */
package com.jaltero.modules.index.workers

import android.content.Context

import com.jaltero.ALIAS_DASHBOARD
import com.jaltero.ALIAS_HOXUN_NEW_ORDER
import com.jaltero.ALIAS_INVENTORY
import com.jaltero.ALIAS_INVENTORY_TASK
import com.jaltero.ALIAS_MACHINE
import com.jaltero.ALIAS_NEW_STOCK_IN
import com.jaltero.ALIAS_NEW_STOCK_OUT
import com.jaltero.ALIAS_ORDER
import com.jaltero.ALIAS_ORDER_TASK
import com.jaltero.ALIAS_OUTSOURCE
import com.jaltero.ALIAS_PRODUCTION_TASK
import com.jaltero.ALIAS_PRODUCTS
import com.jaltero.ALIAS_PROCEDURE_TASK
import com.jaltero.ALIAS_PROCUREMENT_QC
import com.jaltero.ALIAS_PURCHASE
import com.jaltero.ALIAS_PURCHASE_TASK
import com.jaltero.ALIAS_QC_TASKS
import com.jaltero.modules.index.api.apiService
import com.jaltero.modules.index.entitties.DashboardEntity
import com.jaltero.modules.index.entitties.IndexMenuEntity
import com.jaltero.modules.index.entitties.IndexMenuItemEntity
import com.jaltero.ncbase.network.mEndpoint
import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.ncbase.systemconfig.SystemConfigHelper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal

class IndexMenuWorker(val context: Context) {
    /**
     * Holds the subscriptions of both requests; clear() disposes them but leaves the composite
     * usable, so new loads can be started after cancel().
     */
    private val mDisposables = CompositeDisposable()
    /**
     * Called as (success, message, modules): on failure it gets the server message and null, and
     * on success it gets an empty message and the filtered modules.
     */
    var indexMenuCb: ((Boolean, String, List<IndexMenuEntity>?) -> Unit)? = null
    /**
     * Stays null until the first successful menu load, and each later success replaces it with a
     * new list, so it holds only the latest result.
     */
    var indexMenus: MutableList<IndexMenuEntity>? = null
        private set

    /**
     * Disposing the pending menu or dashboard request stops its observer from being called; only
     * the menu callback is detached here.
     */
    fun cancel() {
        mDisposables.clear()
        indexMenuCb = null
    }

    fun loadData() {
        // Loads the system configuration again on every menu load, before the request is started.
        SystemConfigHelper.loadConfig(context)

        context.apiService().indexMenu()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<IndexMenuEntity>>() {
                    override fun onFailed(code: Int, msg: String) {
                        indexMenuCb?.invoke(false, msg, null)
                    }

                    override fun onSuccess(data: List<IndexMenuEntity>?) {
                        // A new list is created even when data is null, so a successful empty
                        // response gives an empty list, not null.
                        indexMenus = ArrayList()
                        if (data != null) {
                            data.forEach {
                                // Each module is kept even if none of its items pass the filter; a
                                // module whose list is null ends up with an empty list. For
                                // example, items with aliases ALIAS_ORDER and "x" leave one item.
                                val list = arrayListOf<IndexMenuItemEntity>()
                                // keep only the menu items whose alias is supported
                                it.list?.forEach { item ->
                                    if (item.alias == ALIAS_PROCEDURE_TASK ||
                                            item.alias == ALIAS_QC_TASKS ||
                                            item.alias == ALIAS_INVENTORY_TASK ||
                                            item.alias == ALIAS_PROCUREMENT_QC ||
                                            item.alias == ALIAS_ORDER_TASK ||
                                            item.alias == ALIAS_PURCHASE_TASK ||
                                            item.alias == ALIAS_ORDER ||
                                            item.alias == ALIAS_PURCHASE ||
                                            item.alias == ALIAS_PRODUCTS ||
                                            item.alias == ALIAS_PRODUCTION_TASK ||
                                            item.alias == ALIAS_OUTSOURCE ||
                                            item.alias == ALIAS_INVENTORY ||
                                            item.alias == ALIAS_MACHINE ||
                                            item.alias == ALIAS_DASHBOARD ||
                                            item.alias == ALIAS_HOXUN_NEW_ORDER ||
                                            item.alias == "to_deliver" ||
                                            item.alias == "to_recive" ||
                                            item.alias == "inventory"
                                    ) {
                                        list.add(item)
                                    }
                                }
                                // This is an exact string match on moduleName. Only that module
                                // gets the two local entries, and they are appended after the
                                // filtered server items. They always have fixed ids and zero
                                // quantity.
                                if ("任务模块" == it.moduleName) {
                                    list.add(IndexMenuItemEntity(
                                            id = 2222L,
                                            name = "新建入库",
                                            alias = ALIAS_NEW_STOCK_IN,
                                            moduleType = null,
                                            orderTag = null,
                                            mappingVersion = null,
                                            quantity = BigDecimal.ZERO
                                    ))
                                    list.add(IndexMenuItemEntity(
                                            id = 1122L,
                                            name = "新建出库",
                                            alias = ALIAS_NEW_STOCK_OUT,
                                            moduleType = null,
                                            orderTag = null,
                                            mappingVersion = null,
                                            quantity = BigDecimal.ZERO
                                    ))
                                }
                                // Replaces the module's own item list, so the entity objects from
                                // the response are changed in place and stored.
                                it.list = list
                                indexMenus!!.add(it)
                            }
                        }
                        // The callback gets the same list object that indexMenus holds, so changes
                        // the caller makes to it also show in the property.
                        indexMenuCb?.invoke(true, "", indexMenus)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    var dashboardCb: ((Boolean, String, List<DashboardEntity>?) -> Unit)? = null

    fun getIndexDashboard() {
        context.apiService().getDashboardModules()
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<List<DashboardEntity>>() {
                    override fun onFailed(code: Int, msg: String) {
                        dashboardCb?.invoke(false, msg, null)
                    }

                    override fun onSuccess(data: List<DashboardEntity>?) {
                        val list = arrayListOf<DashboardEntity>()
                        // A null endpoint becomes an empty string, and then each url is just the
                        // uri. Only one trailing slash is removed, so an endpoint "api/" with uri
                        // "/stat" gives "api/stat".
                        var ep = mEndpoint ?: ""
                        if (ep.endsWith("/")) {
                            ep = ep.removeSuffix("/")
                        }
                        // Urls are set on every entry before filtering, including entries that are
                        // dropped next. Entries with a null or empty uri keep whatever url they
                        // already had.
                        data?.forEach {
                            if (it.uri != null && it.uri!!.isNotEmpty()) {
                                it.url = ep + it.uri
                            }
                        }
                        // keep only the supported dashboard modules
                        data?.forEach {
                            // Entries keep their server order; any alias outside these six is
                            // dropped.
                            if (it.alias == "order_stat" ||
                                    it.alias == "production_stat" ||
                                    it.alias == "po_stat" ||
                                    it.alias == "daily_production_stat" ||
                                    it.alias == "quality_report_stat" ||
                                    it.alias == "inventory_analysis_stat"
                            ) {
                                list.add(it)
                            }
                        }
                        // The callback always gets a new list here, and that list is empty when
                        // data is null or nothing matches.
                        dashboardCb?.invoke(true, "", list)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }
}
