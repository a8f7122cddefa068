/*
 * Fetches a system config, then one page of stock batches, and reports results to a single bound
 * callback as (success flag, error message, batch list). refresh starts the chain: the config is
 * stored in systemConfig and then page 0 is requested, and loadData can be called directly for
 * later pages. Every request's subscription goes into one CompositeDisposable, which unBind
 * clears.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.StockBatch
import com.jaltero.bean.SystemConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class InventoryBatchWorker(private val context: Context) {
    /**
     * unBind clears this, which disposes every in-flight request; clear (unlike dispose) leaves it
     * usable, so refresh still works after unBind.
     */
    private val disposables = CompositeDisposable()
    var systemConfig: SystemConfig? = null
    private var expirationType: Int? = null
    private var warehouseIds: String? = null
    /**
     * Receives (true, null, list) on a page load, where the list may be null, and (false, message,
     * null) on any failure; while it is null, results are dropped.
     */
    private var callback: ((Boolean, String?, List<StockBatch>?) -> Unit)? = null

    companion object {
        /**
         * Rows per page; the setter is private, so outside code can read it but not assign it.
         */
        var PAGE_SIZE = 30
            private set
    }

    fun bind(callback: (Boolean, String?, List<StockBatch>?) -> Unit) {
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
    }

    // Loads the system config first, then the first page of batches
    private fun fetchSystemConfig() {
        val resultObserver = object : ResultObserver<SystemConfig>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            // Batches load only after the config succeeds, so a config failure reports the error
            // and requests no batches.
            override fun onSuccess(data: SystemConfig?) {
                systemConfig = data
                loadData(0)
            }

            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false, msg, null)
            }
        }
        val api = ApiManager.getApiService(context)
        api.systemConfig()
                .compose(RxSchedulers.io_main())
                .subscribe(resultObserver)
    }

    fun loadData(page: Int) {
        val resultObserver = object : ResultObserver<List<StockBatch>>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onSuccess(data: List<StockBatch>?) {
                callback?.invoke(true, null, data)
            }

            override fun onFailed(code: Int, msg: String) {
                callback?.invoke(false, msg, null)
            }
        }

        val api = ApiManager.getApiService(context)
        // The offset is page times PAGE_SIZE, so page 2 asks for 30 rows starting at row 60.
        api.inventoryBatches(warehouseIds, expirationType, page * PAGE_SIZE, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(resultObserver)
    }

    fun refresh() {
        fetchSystemConfig()
    }
}
