/*
 * Loads a paged list of procurement quality-check items with search, supplier, tag, type and sort
 * options. Each setter stores its option and reloads page 0, so every request carries all the
 * current options. refresh first fetches the system config, stores it in systemConfig and then
 * loads page 0. Results and errors go straight to the callback set by bind, and unBind disposes
 * the tracked requests.
 */
package com.jaltero.modules.inspection.workers

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.ProcurementQcItem
import com.jaltero.bean.SystemConfig
import com.jaltero.bean.Tag

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ProcurementQcWorker(private val context: Context) {
    /**
     * Filled by refresh; stays null until the config request succeeds.
     */
    var systemConfig: SystemConfig? = null

    private val disposables = CompositeDisposable()

    private var filter: Int? = null
    private var tagIds: String? = null
    private var sortType: String = "create_time"
    private var sortOrder: String = "desc" //asc or desc
    private var supplierIds: String? = null
    private var search: String? = null

    private var callback: ((Boolean, String?, List<ProcurementQcItem>?) -> Unit)? = null

    companion object {
        /**
         * Rows per page; also used to turn a page number into a row offset.
         */
        val PAGE_SIZE = 30
    }

    fun bind(callback: (Boolean, String?, List<ProcurementQcItem>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    private fun getSystemConfig() {
        ApiManager.getApiService(context).systemConfig().compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<SystemConfig>() {
                    override fun onSuccess(data: SystemConfig?) {
                        systemConfig = data
                        // The list is loaded only after the config arrives; if the config request
                        // fails, the error is reported and no list is loaded.
                        loadData(0)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    fun loadData(page: Int) {
        // The offset is page times PAGE_SIZE, so page 2 requests rows 60 to 89.
        ApiManager.getApiService(context).procurementQcList(search, supplierIds, tagIds, filter, sortType, sortOrder, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<ProcurementQcItem>>() {
                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(data: List<ProcurementQcItem>?) {
                        callback?.invoke(true, null, data)
                    }

                })
    }

    /**
     * 重新获取系统配置后加载首页
     */
    fun refresh() {
        getSystemConfig()
    }

    fun search(search: String?) {
        this.search = search
        loadData(0)
    }

    /**
     * 类型过滤
     */
    fun filter(filter: Int) {
        this.filter = filter
        loadData(0)
    }

    /**
     * 标签过滤
     */
    fun tagFilter(tags: List<Tag>) = if (tags.isNotEmpty()) {
        // Sends the tag ids as a JSON array, so tags 3 and 7 become [3,7]; every tag must have a
        // non-null id. An empty list sets the tag filter to null.
        tagIds = Gson().toJson(tags.map { it.id!! }.toList(), object : TypeToken<List<Long>>() {}.type)
        loadData(0)
    } else {
        tagIds = null
        loadData(0)
    }


    /**
     * 供应商过滤
     */
    fun selectSupplier(id: Long?) {
        // Wraps the single id in the same array text, so 12 becomes [12]; null removes the
        // supplier filter.
        supplierIds = if (id != null) "[$id]" else null
        loadData(0)
    }

    /**
     * 按创建时间降序排列
     */
    fun sortDescByCreateTime() {
        // Each sort setter sets both the field and the direction, then reloads from page 0.
        sortOrder = "desc"
        sortType = "create_time"
        loadData(0)
    }

    /**
     * 按创建时间升序排列
     */
    fun sortAscByCreateTime() {
        sortOrder = "asc"
        sortType = "create_time"
        loadData(0)
    }


    /**
     * 按到期时间升序排列
     */
    fun sortAscByDueDate() {
        sortOrder = "asc"
        sortType = "due_date"
        loadData(0)
    }
}
