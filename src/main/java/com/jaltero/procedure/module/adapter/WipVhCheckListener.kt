/*
 * Keeps the owning adapter's selected item ids in step with one row's check box, then passes the
 * new checked state to the adapter's listener.
 */
package com.jaltero.procedure.module.adapter

import android.widget.CompoundButton

import com.jaltero.procedure.module.entities.Wip4ProcedureBean
import com.jaltero.procedure.module.entities.WipInfo

internal class WipVhCheckListener(private val wip: Wip4ProcedureBean, private val vh: OpMaterialAdapter.WipVH, private val wipInfo: WipInfo) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // The contains check adds each id at most once.
            if (!vh.adapter.mSelectIds.contains(wip.itemId)) {
                vh.adapter.mSelectIds.add(wip.itemId)
            }
        } else {
            if (vh.adapter.mSelectIds.contains(wip.itemId)) {
                vh.adapter.mSelectIds.remove(wip.itemId)
            }
        }
        // Called on every change, whether or not the id list actually changed.
        vh.adapter.mOnCheckWipListener.invoke(isChecked)
    }
}
