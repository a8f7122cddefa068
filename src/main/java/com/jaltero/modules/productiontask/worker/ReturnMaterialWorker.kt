/*
 * Fetches a work order's planned materials, flattens them into one display list, and sends
 * returned quantities back to the server. getMaterial hands the response to formatData. For each
 * non-empty section, formatData emits a type-0 header, then a type-1 procedure row and its type-2
 * material rows for each group that has materials. By-order groups come first with seq 0 and
 * allocated groups follow with seq 1. returnMaterial works the other way, splitting the chosen
 * rows into by-order and allocated item lists inside a ReturnMaterialParam. Results reach the
 * caller only through the two public callback properties.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context

import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.productiontask.entities.PlanMaterialBean
import com.jaltero.modules.productiontask.entities.ReturnMaterialItemBean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ReturnMaterialWorker(val context: Context) {

    //外部回调
    var onGetMaterialCallback: ((isSuccess: Boolean, msg: String, data: List<ReturnMaterialItemBean>?, type: Int) -> Unit)? = null
    /**
     * On failure this receives an empty string as data instead of null, so a null check on data
     * does not separate failure from success.
     */
    var onReturnCallback: ((isSuccess: Boolean, msg: String, data: Any?) -> Unit)? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Disposes pending material and return requests but leaves both callbacks set; the composite
     * still accepts new requests afterwards.
     */
    fun cancel() {
        compositeDisposable.clear()
    }


    /**
     * type is never sent to the server; it is only echoed back to onGetMaterialCallback, on
     * success and on failure alike.
     */
    fun getMaterial(orderId: Long, type: Int) {
        ApiManager.getApiService(context)
            .getPlanMaterials(orderId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<PlanMaterialBean>() {
                override fun onSuccess(data: PlanMaterialBean?) {
                    onGetMaterialCallback?.invoke(true, "", formatData(data), type)
                }

                override fun onFailed(code: Int, msg: String) {
                    onGetMaterialCallback?.invoke(false, msg, null, type)
                }

                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

            })
    }

    /**
     * Returns null only for a null response. A response whose groups all have empty material lists
     * yields an empty list.
     */
    fun formatData(data: PlanMaterialBean?): List<ReturnMaterialItemBean>? {
        /**
         * 0   大类标题  按单料、调拨
         * 1   工序
         * 2   物料
         */
        if (data == null) {
            return null
        }
        val list = mutableListOf<ReturnMaterialItemBean>()
        // 按单料
        if (data.byOrder.isNotEmpty()) {
            // 标题  按单料
            val millRound = ReturnMaterialItemBean(
                type = 0,
                procedureName = "按单料"
            )
            // The header is added before it is known whether any group has materials, and it is
            // removed at the end if none did. This keeps it in front of its section's first
            // procedure row.
            list.add(millRound)
            //使用标志  如果有明细会更新
            var isAdd = false
            data.byOrder.forEach { it ->
                if (it.materials.isNotEmpty()) {
                    // 工序
                    list.add(
                        ReturnMaterialItemBean(
                            type = 1,
                            procedureId = it.procedureId,
                            procedureName = it.procedureName,
                            seq = 0,
                            defWarehouseId = it.warehouseId,
                            defWarehouseName = it.warehouseName
                        )
                    )
                    // isLastItem is true for every index except the final one: with three
                    // materials, indices 0 and 1 get true and index 2 gets false. A missing
                    // returnAbleQty gives a starting quantity of 0.0.
                    it.materials.forEachIndexed { iin, res ->
                        list.add(
                            ReturnMaterialItemBean(
                                type = 2,
                                // 是否一个工序下，最后一个发料明细
                                isLastItem = iin < it.materials.size - 1,
                                procedureId = it.procedureId,
                                procedureName = it.procedureName,
                                seq = 0,
                                material = res,
                                quantity = res.returnAbleQty?.toDouble() ?: 0.0,
                                defWarehouseId = it.warehouseId,
                                defWarehouseName = it.warehouseName
                            )
                        )
                    }
                    //此处标记为使用标志
                    isAdd = true
                }
            }
            //无数据，移除
            if (!isAdd) {
                // remove matches by equality and deletes the first equal element. The header was
                // the first row this method added, so it is the one removed.
                list.remove(millRound)
            }
        }

        // 调拨料
        if (data.allocate.isNotEmpty()) {
            // 标题  调拨料
            val muckBean = ReturnMaterialItemBean(0, procedureName = "调拨料")
            list.add(muckBean)
            //使用标志  如果有明细会更新
            var isAdd = false
            // Same layout as the by-order section, except that every row carries seq 1.
            data.allocate.forEach {
                if (it.materials.isNotEmpty()) {
                    // 工序
                    list.add(
                        ReturnMaterialItemBean(
                            type = 1,
                            procedureId = it.procedureId,
                            procedureName = it.procedureName,
                            defWarehouseId = it.warehouseId,
                            defWarehouseName = it.warehouseName,
                            seq = 1
                        )
                    )

                    it.materials.forEachIndexed { iin, res ->
                        list.add(
                            ReturnMaterialItemBean(
                                type = 2,
                                isLastItem = iin < it.materials.size - 1,
                                procedureId = it.procedureId,
                                procedureName = it.procedureName,
                                seq = 1,
                                material = res,
                                quantity = res.returnAbleQty?.toDouble() ?: 0.0,
                                defWarehouseId = it.warehouseId,
                                defWarehouseName = it.warehouseName
                            )
                        )
                    }
                    //此处标记为使用标志
                    isAdd = true
                }
            }
            //无数据，移除
            if (!isAdd) {
                // Reached only when every allocated group had an empty material list.
                list.remove(muckBean)
            }
        }
        return list
    }

    //初始化构建
    fun initParam() {
    }

    /**
     * 退料操作
     */
    fun returnMaterial(materials: List<ReturnMaterialItemBean>, orderId: Long) {
        //创建退料参数项
        val byOrderList = mutableListOf<ItemParam>()
        val allocateList = mutableListOf<ItemParam>()

        //退料参数
        val param = ReturnMaterialParam(
            workOrderId = orderId,
            byOrder = byOrderList,
            allocate = allocateList
        )


        //构建退料参数
        materials.forEach {
            //按单料
            if (it.materialType == 0) {
                // A materialType of 0 goes to byOrder and any other value goes to allocate.
                // procedureId is taken from the row's id. A missing itemId, id, warehouseId or
                // quantity is sent as an empty string, 0 or 0.0.
                param.byOrder?.add(
                    ItemParam(
                        itemId = it.material?.itemId ?: "",
                        procedureId = it.id ?: 0,
                        warehouseId = it.warehouseId ?: 0,
                        quantity = it.quantity ?: 0.0
                    )
                )
            } else {
                //调拨料
                param.allocate?.add(
                    ItemParam(
                        itemId = it.material?.itemId ?: "",
                        procedureId = it.id ?: 0,
                        warehouseId = it.warehouseId ?: 0,
                        quantity = it.quantity ?: 0.0
                    )
                )
            }
        }

        // orderId is passed both directly and inside param as workOrderId.
        ApiManager.getApiService(context)
            .productionOrderReturnMaterial(
                orderId, param
            ).compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                onReturnCallback?.invoke(true, "", data)
                }

                override fun onFailed(code: Int, msg: String) {
                    onReturnCallback?.invoke(false, msg, "")
                }

                override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
                }

            })
    }

    /**
     * 退料参数
     */
    inner class ReturnMaterialParam(
        val workOrderId: Long,
        val byOrder: MutableList<ItemParam>?,
        val allocate: MutableList<ItemParam>?
    )

    /**
     * One returned item. Being an inner class, each instance also holds a reference to the
     * enclosing worker.
     */
    inner class ItemParam(
        val itemId: String,
        val procedureId: Long,
        val warehouseId: Long,
        val quantity: Double
    )
}
