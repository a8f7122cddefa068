package com.jaltero.modules.inventory.adapters

import android.content.Context
import com.jaltero.newcore.R

/**
 * The task cards of 采购退货出库 (PurchaseReturnOut).
 */
class PurchaseReturnOutAdapter(context: Context) : InventoryTaskListAdapter(context) {
    override val confirmText: Int = R.string.inventory_task_out
}
