/*
 * Loads a paged list of required materials for one production order, procedure and item, and
 * submits require, supplement and return requests for that same context. bind stores the ids and
 * the list callback and has to come before loadData, otherwise the requests carry null ids and the
 * results are dropped. Pages accumulate in materialItemList, and each response is turned into a
 * sectioned display list built from every page loaded so far. The three apply methods stamp the
 * bound procedureId onto each record, send the list as a JSON string and answer through their own
 * callback, and unBind cancels every pending request.
 */
package com.jaltero.modules.procedure.workers

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltero.MATERIAL_TYPE_SET
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.RequireMaterialItem
import com.jaltero.bean.RequireMaterialSet
import com.jaltero.modules.procedure.entities.GetMaterialParams
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.entities.ReturnMaterialRecordItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GetMaterialWorker(private val context: Context) {

    private val disposables = CompositeDisposable()
    /**
     * Receives the success flag, error message, the requested page, the raw response and the
     * display list built from it.
     */
    private var callback: ((Boolean, String?, Int?, RequireMaterialSet?, List<ListMaterialEntity>?) -> Unit)? = null
    private var productionOrderId: Long? = null
    private var procedureId: Long? = null
    private var itemId: String? = null
    /**
     * Holds the items of every page loaded since the last page-0 load, in arrival order.
     */
    private val materialItemList = arrayListOf<RequireMaterialItem>()
    /**
     * When true, only items with allocateStockInWarehouse == 1, or with both inProcedureAssemble
     * and inAssemble == 1, reach the display list.
     */
    var filterAssemble = false

    fun bind(productionOrderId: Long?, procedureId: Long?, itemId: String?, callback: (Boolean, String?, Int?, RequireMaterialSet?, List<ListMaterialEntity>?) -> Unit) {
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
     * Returns the whole accumulated list, not only the new page, so a caller can replace its list
     * data on every call. Set-type items come first under the 按单备料 header and all others follow
     * under the 调拨料 header, and an empty section gets no header. For example, two set items and
     * one other item yield header, set, set, header, other: five entries.
     */
    private fun buildEntityList(page: Int, list: List<RequireMaterialItem>): List<ListMaterialEntity> {
        // Page 0 starts over so that a reload does not repeat earlier items.
        if (page == 0) {
            materialItemList.clear()
        }

        materialItemList += list

        val listEntities = arrayListOf<ListMaterialEntity>()
        val other = arrayListOf<ListMaterialEntity>()

        // The filter runs over all accumulated items, so changing filterAssemble before the next
        // page also changes which earlier items appear.
        val dataList = materialItemList.filter {
            !filterAssemble || it.allocateStockInWarehouse == 1 || (it.inProcedureAssemble == 1 && it.inAssemble == 1)
        }

        // Item types: 0 = set material, 1 = transferred material, 2 = section header
        dataList.forEach { data ->
            val entity: ListMaterialEntity = when (data.materialType) {
                MATERIAL_TYPE_SET -> {
                    ListMaterialEntity(
                            0,
                            null,
                            data
                    )
                }
                else -> {
                    ListMaterialEntity(
                            1,
                            null,
                            data
                    )
                }
            }
            if (data.materialType == MATERIAL_TYPE_SET) {
                listEntities.add(entity)
            } else {
                other.add(entity)
            }
        }
        if (listEntities.isNotEmpty()) {
            listEntities.add(
                    0,
                    ListMaterialEntity(
                            2, "按单备料", null
                    )
            )


        }
        if (other.isNotEmpty()) {
            other.add(
                    0,
                    ListMaterialEntity(
                            2, "调拨料", null
                    )
            )
            listEntities.addAll(other)
        }
        return listEntities
    }

    /**
     * Pages count from 0, so page 2 passes 60 and 30 to the request.
     */
    fun loadData(page: Int) {
        ApiManager.getApiService(context)
                .getRequireMaterialList(
                        productionOrderId,
                        procedureId,
                        itemId,
                        page * PAGE_SIZE,
                        PAGE_SIZE
                )
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<RequireMaterialSet>() {
                    override fun onSuccess(data: RequireMaterialSet?) {
                        // A null body or null itemAddons is reported as a failure, since the
                        // callers read both on success. The page is passed back so the caller can
                        // tell a reload from an append.
                        val items = data?.itemAddons ?: return onFailed(ResultObserver.LOCAL_INTERNAL_ERROR, "数据请求异常")
                        callback?.invoke(true, null, page, data, buildEntityList(page, items))
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback?.invoke(false, msg, page, null, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Each record's procedureId is overwritten with the bound one, changing the caller's objects,
     * before the list is serialized.
     */
    fun applyForRequireMaterial(recordItemList: List<GetMaterialParams>, callback: (Boolean, String?) -> Unit) {
        recordItemList.forEach {
            it.procedureId = procedureId
        }

        val gson = Gson()
        // The TypeToken gives Gson the list's generic element type so the list is written as a
        // JSON array of GetMaterialParams.
        val type = object : TypeToken<List<GetMaterialParams?>?>() {}.type
        val listJson = gson.toJson(recordItemList, type)
        ApiManager.getApiService(context)
                .requireMaterial(productionOrderId, procedureId, itemId, listJson, null)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Any response content is ignored and only success is reported.
                    override fun onSuccess(d: Any?) {
                        callback(true, null)
                    }
                })
    }

    /**
     * Follows the same flow as applyForRequireMaterial but posts to supplementMaterial.
     */
    fun applyForSupplementMaterial(recordItemList: List<GetMaterialParams>, callback: (Boolean, String?) -> Unit) {
        recordItemList.forEach {
            it.procedureId = procedureId
        }

        val gson = Gson()
        val type = object : TypeToken<List<GetMaterialParams?>?>() {}.type
        val listJson = gson.toJson(recordItemList, type)
        ApiManager.getApiService(context)
                .supplementMaterial(productionOrderId, procedureId, itemId, listJson, null)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(d: Any?) {
                        callback(true, null)
                    }
                })
    }

    /**
     * Stamps and serializes return records the same way, but this request sends no itemId.
     */
    fun applyForReturnMaterial(recordItemList: List<ReturnMaterialRecordItem>, callback: (Boolean, String?) -> Unit) {
        recordItemList.forEach {
            it.procedureId = procedureId
        }

        val gson = Gson()
        val type = object : TypeToken<List<ReturnMaterialRecordItem?>?>() {}.type
        val listJson = gson.toJson(recordItemList, type)
        ApiManager.getApiService(context)
                .returnMaterial(productionOrderId, procedureId, listJson)
                .compose(RxSchedulers.io_main())
                .subscribe(object : ResultObserver<Any>() {
                    override fun onSuccess(d: Any?) {
                        callback(true, null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback(false, msg)
                    }
                })
    }

    companion object {
        /**
         * Items requested per page, also used to turn a page index into the starting position.
         */
        val PAGE_SIZE = 30
    }

}
