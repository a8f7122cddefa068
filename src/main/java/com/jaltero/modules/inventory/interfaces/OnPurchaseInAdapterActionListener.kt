/*
 * Callback contract for a grouped list adapter, which reports tip, operate, warehouse, batch,
 * purchase and delete actions by group and child index or by batch id.
 */
package com.jaltero.modules.inventory.interfaces

import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.Record

interface OnPurchaseInAdapterActionListener {
    fun onTipClick(orderId: Long?, title: String?)
    fun onOperateBtnClick(task: List<CustomTaskBean<Record>>)
    fun onSelectWarehouse(groupIndex: Int?, childIndex: Int?)
    fun onSelectBatch(groupIndex: Int?, childIndex: Int?)
    fun onPurchaseBtnClick(groupIndex: Int?, childIndex: Int?)
    fun onDeleteBtnClick(batchId: Long)
}
