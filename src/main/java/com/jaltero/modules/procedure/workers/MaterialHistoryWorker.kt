/*
 * Fetches pages of material-usage history for one production order, procedure and item, and turns
 * every batch loaded so far into display entities. bind stores the ids and the callback, and
 * loadData(page) sends the request. On success, buildEntityList merges the page into historyList
 * and converts the whole list. filter changes the type sent and restarts from page 0, and unBind
 * cancels pending requests and drops the callback.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.jaltero.MATERIAL_TYPE_SET
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.MaterialHistoryItem
import com.jaltero.bean.MaterialHistorySet
import com.jaltero.modules.procedure.entities.MaterialHistoryItemEntity
import com.jaltero.modules.procedure.entities.UseMaterialHistoryEntity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MaterialHistoryWorker(private val context: Context) {

    companion object {
        val PAGE_SIZE: Int = 30
    }

    private val disposables = CompositeDisposable()

    private var productionOrderId: Long? = null
    private var procedureId: Long? = null
    private var itemId: String? = null
    /**
     * Sent with every request, and stays -1 until filter sets another value.
     */
    private var type: Int? = -1

    /**
     * Holds the raw batches of every page loaded since the last page 0, so each callback carries
     * the whole list rather than one page.
     */
    private var historyList = ArrayList<MaterialHistoryItem>()

    private var callback: ((Boolean, String?, Int?, MaterialHistorySet?, List<UseMaterialHistoryEntity>?) -> Unit)? = null

    /**
     * Only stores its arguments and loads nothing; loadData must run after it, or the request
     * carries null ids.
     */
    fun bind(productionOrderId: Long?, procedureId: Long?, itemId: String?,
             callback: (Boolean, String?, Int?, MaterialHistorySet?, List<UseMaterialHistoryEntity>?) -> Unit) {
        this.productionOrderId = productionOrderId
        this.procedureId = procedureId
        this.itemId = itemId
        this.callback = callback
    }

    fun unBind() {
        disposables.clear()
        callback = null
    }

    /**
     * Page 0 empties the stored batches first and any other page appends, so after pages 0 and 1
     * the result holds the entries of both. A null records or createTime in any stored batch
     * throws.
     */
    private fun buildEntityList(page: Int, list: List<MaterialHistoryItem>): List<UseMaterialHistoryEntity> {
        if (page == 0) {
            historyList.clear()
        }
        historyList.addAll(list)
        val result = ArrayList<UseMaterialHistoryEntity>()
        historyList.forEach {
            val comRecords = ArrayList<MaterialHistoryItemEntity>()
            val otherRecords = ArrayList<MaterialHistoryItemEntity>()
            // set-type records (type 0) come first, all others (type 1) after them
            it.records!!.forEach { record ->
                if (record.materialType != null && record.materialType == MATERIAL_TYPE_SET) {
                    comRecords.add(MaterialHistoryItemEntity(0, null, record))
                } else {
                    otherRecords.add(MaterialHistoryItemEntity(1, null, record))
                }
            }
            comRecords.addAll(otherRecords)
            val data = UseMaterialHistoryEntity(it.staffName, it.requirmentType, it.createTime!! / 1000, it.applyCompNum, comRecords)
            result.add(data)
        }
        return result
    }

    fun loadData(page: Int) {
        // With PAGE_SIZE 30, page 2 sends 60 and 30 as the last two arguments.
        ApiManager.getApiService(context).materialHistory(productionOrderId, procedureId, itemId,
            type, PAGE_SIZE * page, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<MaterialHistorySet>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(data: MaterialHistorySet?) {
                        // A null body or batchs throws before the callback runs.
                        callback?.invoke(true, null, page, data, buildEntityList(page, data!!.batchs!!))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, page, null, null)
                    }
                })
    }

    fun filter(type: Int) {
        this.type = type
        // Disposing pending requests first keeps a page of the old type from reaching the callback
        // after the reload starts.
        disposables.clear()
        loadData(0)
    }

}
