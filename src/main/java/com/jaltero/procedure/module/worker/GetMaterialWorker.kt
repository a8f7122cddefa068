/*
 * Fetches the material requirements for a production order and procedure, then regroups the
 * returned items into a sectioned list for display. bind stores the query ids and the result
 * callback. loadData or refresh sends the request with the io/main scheduler pair, and
 * buildEntityList regroups the response. The callback then receives both the raw set and the built
 * list. unBind disposes pending requests and drops the callback, so no result is delivered after
 * it.
 */
package com.jaltero.procedure.module.worker

import android.content.Context

import com.jaltero.ncbase.network.ResponseObserver
import com.jaltero.ncbase.network.RxSchedulers
import com.jaltero.procedure.MATERIAL_TYPE_SET
import com.jaltero.procedure.api.apiService
import com.jaltero.procedure.module.entities.ListMaterialEntity
import com.jaltero.procedure.module.entities.RequireMaterialItem
import com.jaltero.procedure.module.entities.RequireMaterialSet

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GetMaterialWorker(private val context: Context) {


    private var productionOrderId: Long? = null
    private var procedureId: Long? = null
    private var itemId: String? = null

    /**
     * Receives the success flag, error message, raw set and built list; bind sets it and unBind
     * clears it.
     */
    private var callback: ((Boolean, String?, RequireMaterialSet?, List<ListMaterialEntity>?) -> Unit)? =
            null

    companion object {
        var PAGE_SIZE = 30
            private set
    }

    private val disposables = CompositeDisposable()


    fun bind(
            productionOrderId: Long?, procedureId: Long?, itemId: String?,
            callback: (Boolean, String?, RequireMaterialSet?,
                       List<ListMaterialEntity>?) -> Unit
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

    /**
     * When true, buildEntityList keeps only items with allocateStockInWarehouse == 1, or with both
     * inProcedureAssemble and inAssemble equal to 1; an item with values 0, 1, 0 is dropped. It
     * takes effect on the next load.
     */
    var filterAssemble: Boolean = false

    private val materialItemList = ArrayList<RequireMaterialItem>()

    // Material sets go into the stock group, everything else into the allocation group;
    // each non-empty group is preceded by a header entry.
    private fun buildEntityList(list: List<RequireMaterialItem>): List<ListMaterialEntity> {
        // Keeps a copy of the last unfiltered item list, replaced on every build.
        materialItemList.clear()
        materialItemList.addAll(list)

        val stockList = ArrayList<ListMaterialEntity>()
        val allocateList = ArrayList<ListMaterialEntity>()

        materialItemList
                .filter {
                    if(filterAssemble){
                        it.allocateStockInWarehouse == 1 || (it.inProcedureAssemble == 1 && it.inAssemble == 1)
                    }else true
                }
                .forEach {
                    if (it.materialType == MATERIAL_TYPE_SET) {
                        stockList.add(ListMaterialEntity(0, null, it))
                    } else {
                        allocateList.add(ListMaterialEntity(1, null, it))
                    }

                }

        // Type 2 marks a header row, 0 a set item and 1 any other item. With two sets and three
        // others the result has seven rows: header, two sets, header, three others. A group with
        // no items gets no header either.
        if (!stockList.isEmpty()) {
            stockList.add(0, ListMaterialEntity(2, "按单备料", null))
        }

        if (!allocateList.isEmpty()) {
            allocateList.add(0, ListMaterialEntity(2, "调拨料", null))
            stockList.addAll(allocateList)
        }

        return stockList


    }


    fun loadData() {

        apiService(context).getRequireMaterialList(productionOrderId, procedureId, itemId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResponseObserver<RequireMaterialSet>() {
                    override fun onSuccess(data: RequireMaterialSet?) {
                        callback?.invoke(
                                true, null, data,
                                buildEntityList(data?.itemAddons ?: emptyList())
                        )

                    }


                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, null, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                })


    }

    fun refresh() {
        loadData()
    }


}
