/*
 * Adds or removes one allocate item's selection id when its checkbox changes. The view holder then
 * refreshes the group checkbox, and the item callback is told the new state.
 */
package com.jaltero.procedure.module.adapter

import android.widget.CompoundButton
import com.jaltero.procedure.module.entities.MaterialItemInfo

internal class AllocateItemCheckListener(
    private val applyInfo: MaterialItemInfo,
    private val vh: OpMaterialAdapter.AllocateItemVH,
    private val materialItemInfo: MaterialItemInfo
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // When allocate is null, the safe call yields null, and the id becomes the text null
            // followed by allocate.
            if (vh.adapter.mSelectIds.contains(applyInfo.allocate?.itemCode + "allocate").not()) {
                vh.adapter.mSelectIds.add(applyInfo.allocate?.itemCode + "allocate")
            }
        } else {
            if (vh.adapter.mSelectIds.contains(applyInfo.allocate?.itemCode + "allocate")) {
                vh.adapter.mSelectIds.remove(applyInfo.allocate?.itemCode + "allocate")
            }
        }
        // The ids are updated first, so the group checkbox refresh sees the current selection.
        vh.showAllocateGroupCheck()
        vh.adapter.mOnClickAllocateItem.invoke(isChecked)
    }

}
