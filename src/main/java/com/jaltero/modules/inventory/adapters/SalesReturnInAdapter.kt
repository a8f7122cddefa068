package com.jaltero.modules.inventory.adapters

import android.content.Context
import com.jaltero.newcore.R

/**
 * The task cards of 销售退货入库 (SalesReturnIn).
 */
class SalesReturnInAdapter(context: Context) : InventoryTaskListAdapter(context) {
    override val confirmText: Int = R.string.inventory_task_in
}
