/*
 * Handles two material requests for an order. confirmConsumeMaterial posts a ConsumeMaterialBean
 * and passes the raw result back. consumeMaterial fetches a PlanMaterialBean, then uses formatData
 * to flatten it into a single row list for display. Both requests add their subscriptions to
 * mDisposables, and cancel disposes all of them at once.
 */
package com.jaltero.modules.productiontask.worker

import android.content.Context
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.modules.procedure.entities.ConsumeMaterialBean
import com.jaltero.modules.productiontask.entities.PlanMaterialBean
import com.jaltero.modules.productiontask.entities.ProcedureMaterial
import com.jaltero.modules.productiontask.entities.ReturnMaterialItemBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ConsumeMaterialWorker(val context: Context) {

    fun initParam() {

    }

    private val mDisposables = CompositeDisposable()

    /**
     * The callback gets true with the server data, or false with the failure message and null
     * data.
     */
    fun confirmConsumeMaterial(
        param: ConsumeMaterialBean,
        callback: (Boolean, data: Any?, msg: String?) -> Unit
    ) {
        ApiManager.getApiService(context)
            .confirmConsumeMaterial(param)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    callback(true, data, null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, null, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * On success the callback receives the rows built by formatData, which are null only if the
     * response body was null.
     */
    fun consumeMaterial(
        mOrderId: Long,
        callback: (Boolean, data: List<ReturnMaterialItemBean>?, msg: String?) -> Unit
    ) {
        ApiManager.getApiService(context)
            .consumeMaterial(mOrderId)
            .compose(RxSchedulers.io_main())
            .subscribe(object : ResultObserver<PlanMaterialBean>() {
                override fun onSuccess(data: PlanMaterialBean?) {
                    callback(true, formatData(data), null)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback(false, null, msg)
                }

                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }
            })
    }

    /**
     * Builds rows at three levels, given by the first argument: 0 is a section title, 1 is a
     * procedure, and 2 is one inventory item of that procedure. Example: byOrder holds procedure A
     * with two inventories and procedure B with none. The rows are then [0 title, 1 A, 2 item1
     * divider=true, 2 item2 divider=false], and B adds no rows.
     */
    fun formatData(data: PlanMaterialBean?): List<ReturnMaterialItemBean>? {
        // A null body gives null. Empty sections give an empty list instead.
        data ?: return null

        val list = mutableListOf<ReturnMaterialItemBean>()
        if (data.byOrder.isNotEmpty()) {
            val bean = ReturnMaterialItemBean(0, false, null, "按单料", null, warehouseId = null, warehouseName = null)
            list.add(bean)
            // Becomes true once any procedure in this section has inventory. It decides whether
            // the title row is kept.
            var valid = false
            data.byOrder.forEach { it: ProcedureMaterial ->
                if (it.itemInventories.isNotEmpty()) {
                    valid = true

                    list.add(
                        ReturnMaterialItemBean(
                            1,
                            false,
                            it.procedureId,
                            it.procedureName,
                            null,
                            false,
                            0,
                            warehouseId = it.warehouseId,
                            warehouseName = it.warehouseName
                        )
                    )

                    it.itemInventories.forEachIndexed { index, item ->
                        val divider = index < it.itemInventories.size - 1
                        list.add(
                            ReturnMaterialItemBean(
                                2,
                                false,
                                it.procedureId,
                                it.procedureName,
                                item,
                                divider,
                                0,
                                max = item.remainQty.toDouble(),
                                warehouseId = it.warehouseId,
                                warehouseName = it.warehouseName
                            )
                        )
                    }
                }
            }
            // drop the section header when no procedure in it has inventory
            if (!valid) {
                list.remove(bean)
            }
        }
        // Built in the same way as the byOrder section, with a different title. Its rows carry 1
        // instead of 0 in the seventh argument, which marks their source.
        if (data.allocate.isNotEmpty()) {
            val bean = ReturnMaterialItemBean(0, false, null, "调拨料", null, warehouseId = null, warehouseName = null)
            list.add(bean)
            var valid = false
            data.allocate.forEach {
                if (it.itemInventories.isNotEmpty()) {
                    valid = true
                    list.add(
                        ReturnMaterialItemBean(
                            1,
                            false,
                            it.procedureId,
                            it.procedureName,
                            null,
                            false,
                            1,
                            warehouseId = it.warehouseId,
                            warehouseName = it.warehouseName
                        )
                    )
                    it.itemInventories.forEachIndexed { index, item ->
                        val divider = index < it.itemInventories.size - 1
                        list.add(
                            ReturnMaterialItemBean(
                                2,
                                false,
                                it.procedureId,
                                it.procedureName,
                                item,
                                divider,
                                1,
                                max = item.remainQty.toDouble(),
                                warehouseId = it.warehouseId,
                                warehouseName = it.warehouseName
                            )
                        )
                    }
                }
            }
            // No row was appended after the title, so removing it leaves the list as it was before
            // this section.
            if (!valid) {
                list.remove(bean)
            }
        }

        return list
    }

    /**
     * Disposes every pending request from both calls. The container stays reusable afterwards.
     */
    fun cancel() {
        mDisposables.clear()
    }

}
