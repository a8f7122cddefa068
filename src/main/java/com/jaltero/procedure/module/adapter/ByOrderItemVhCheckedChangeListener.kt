/*
 * Keeps the adapter's shared mSelectIds list in step with a by-order item's checkbox. The key is
 * the item code followed by "byOrder", so a null byOrder or itemCode yields "nullbyOrder". After
 * the list changes, the view holder refreshes its group check and the new state goes to
 * mOnClickByOrderItem.
 */
package com.jaltero.procedure.module.adapter

import android.widget.CompoundButton
import com.jaltero.procedure.module.entities.MaterialItemInfo

internal class ByOrderItemVhCheckedChangeListener(private val info: MaterialItemInfo, private val vh: OpMaterialAdapter.ByOrderItemVH, private val info1: MaterialItemInfo) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Selected by-order items are tracked by their item code with a "byOrder" suffix
        if (isChecked) {
            // The contains check stops duplicate keys, so a single remove is enough to clear the
            // item on uncheck.
            if (!vh.adapter.mSelectIds.contains("${info.byOrder?.itemCode}byOrder")) {
                vh.adapter.mSelectIds.add("${info.byOrder?.itemCode}byOrder")
            }
        } else {
            if (vh.adapter.mSelectIds.contains("${info.byOrder?.itemCode}byOrder")) {
                vh.adapter.mSelectIds.remove("${info.byOrder?.itemCode}byOrder")
            }
        }
        // Runs after the list update so the group check reflects the new selection.
        vh.showByOrderGroupCheck()
        vh.adapter.mOnClickByOrderItem.invoke(isChecked)
    }
}
