package com.jaltero.modules.inventory.adapters

import android.content.Context
import com.jaltero.newcore.R

/**
 * The task cards of 采购检验入库 (PurchaseInspectIn).
 */
class PurchaseInspectInAdapter(context: Context) : InventoryTaskListAdapter(context) {
    override val confirmText: Int = R.string.inventory_task_in
}
