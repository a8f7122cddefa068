/*
 * Fetches one page of stock batches for an item, filtered by warehouse, bin, type and batch, and
 * wraps each one in a CustomStockBatchItem with a second argument of 0. The list goes to the
 * callback registered by bind. unBind drops the callback and clears pending subscriptions, so a
 * reply that arrives after it is not delivered.
 */
package com.jaltero.modules.inventory.workers

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.inventory.entities.CustomStockBatchItem
import com.jaltero.modules.inventory.entities.StockBatchItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SelectBatchWorker(private val context: Context) {
    private var callback: ((isSucceed: Boolean, error: String, page: Int, data: List<CustomStockBatchItem>?) -> Unit)? = null

    private val disposables = CompositeDisposable()

    /**
     * This list is replaced on each success, not appended to, so the caller uses the page it is
     * given to merge pages.
     */
    private var stockBatchList: MutableList<CustomStockBatchItem>? = null

    companion object {
        const val PAGE_SIZE = 30
    }

    fun bind(callback: ((isSucceed: Boolean, error: String, page: Int, data: List<CustomStockBatchItem>?) -> Unit)) {
        this.callback = callback
    }

    fun unBind() {
        this.callback = null
        // clear disposes pending requests but leaves the container usable, so the worker can be
        // bound and used again.
        disposables.clear()
    }

    fun getStockBatch(page: Int, itemId: String?, warehouseId: Long?, type: Int?, batchId: Long?, batchNumber: String?, warehouseBinId: Long? = null) {
        // Here the limit comes before the offset: page 1 sends limit 30 and offset 30.
        ApiManager.getApiService(context)
                .getInventoryStockBatch(PAGE_SIZE, (page * PAGE_SIZE), batchId,type,batchNumber,warehouseId,itemId,warehouseBinId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<List<StockBatchItem>>() {
                    override fun onSuccess(data: List<StockBatchItem>?) {
                        initData(data)
                        callback?.invoke(true, "", page, stockBatchList)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        // A failure passes null data along with the requested page.
                        callback?.invoke(false, msg, page, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Null input yields an empty list, not null, so a successful callback always receives a
     * non-null list.
     */
    fun initData(data: List<StockBatchItem>?) {
        stockBatchList = ArrayList()
        data?.let {
            for (i in data.indices) {
                val item = CustomStockBatchItem(data[i], 0)
                stockBatchList?.add(item)
            }
        }
    }
}
