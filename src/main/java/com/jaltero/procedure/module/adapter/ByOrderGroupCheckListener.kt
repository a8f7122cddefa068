/*
 * Mirrors a group checkbox onto the adapter's shared selection ids for by-order items. The state
 * is stored on the group, and the id of each entry in subByorder is added or removed. The group
 * and the rows after it are then redrawn, and the group callback is told the new state.
 */
package com.jaltero.procedure.module.adapter

import android.widget.CompoundButton
import com.jaltero.procedure.module.entities.ByOrder
import com.jaltero.procedure.module.entities.ByOrderGroupInfo

internal class ByOrderGroupCheckListener(
    private val vh: OpMaterialAdapter.ByOrderGroupVH,
    private val byOrderGroup: ByOrderGroupInfo
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        byOrderGroup.allSelect = isChecked
        // Selection ids are the item code followed by "byOrder"
        if (isChecked) {
            for (byOrder: ByOrder in byOrderGroup.subByorder) {
                // An id is added only when it is absent, so checking the group again adds no
                // duplicates.
                if (vh.adapter.mSelectIds.contains(byOrder.itemCode + "byOrder").not()) {
                    vh.adapter.mSelectIds.add(byOrder.itemCode + "byOrder")
                }
            }
        } else {
            for (byOrder: ByOrder in byOrderGroup.subByorder) {
                if (vh.adapter.mSelectIds.contains(byOrder.itemCode + "byOrder")) {
                    vh.adapter.mSelectIds.remove(byOrder.itemCode + "byOrder")
                }
            }
        }
        // The range starts at the group row and covers subByorder.size + 1 rows; a group at index
        // 0 with two items redraws rows 0 to 2.
        vh.adapter.notifyItemRangeChanged(
            vh.adapter.lists.indexOf(byOrderGroup),
            byOrderGroup.subByorder.size + 1
        )
        vh.adapter.mOnCheckByorderGroup.invoke(isChecked)
    }
}
