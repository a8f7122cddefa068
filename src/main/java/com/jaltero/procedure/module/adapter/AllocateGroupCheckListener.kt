/*
 * Mirrors a group checkbox onto the adapter's shared selection ids. The state is stored on the
 * group, and the id of each item in subAllocate is added or removed. The group and the rows after
 * it are then redrawn, and the group callback is told the new state.
 */
package com.jaltero.procedure.module.adapter

import android.widget.CompoundButton
import com.jaltero.procedure.module.entities.Allocate
import com.jaltero.procedure.module.entities.AllocateGroupInfo

internal class AllocateGroupCheckListener(
    private val vh: OpMaterialAdapter.AllocateGroupVH,
    private val allocateGroup: AllocateGroupInfo,
    private val subAllocate: ArrayList<Allocate>
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        allocateGroup.allSelect = isChecked
        // Selection ids are the item code followed by "allocate"
        if (isChecked) {
            for (allocate in subAllocate) {
                // An id is added only when it is absent, so checking the group again adds no
                // duplicates.
                if (vh.adapter.mSelectIds.contains(allocate.itemCode + "allocate").not()) {
                    vh.adapter.mSelectIds.add(allocate.itemCode + "allocate")
                }
            }
        } else {
            for (allocate in subAllocate) {
                if (vh.adapter.mSelectIds.contains(allocate.itemCode + "allocate")) {
                    vh.adapter.mSelectIds.remove(allocate.itemCode + "allocate")
                }
            }
        }
        // The range starts at the group row and covers subAllocate.size + 1 rows; a group at index
        // 3 with four items redraws rows 3 to 7.
        vh.adapter.notifyItemRangeChanged(
            vh.adapter.lists.indexOf(allocateGroup),
            subAllocate.size + 1
        )
        vh.adapter.mOnCheckAllocateGroup.invoke(isChecked)
    }
}
