/*
 * Writes a checkbox's checked state into the CustomBatchWorkItem held in the button's tag, then
 * calls the holder's adapter opeerationListener with false; buttons without a tagged item are
 * ignored.
 */
package com.jaltero.procedure.module.adapter

import android.widget.CompoundButton

import com.jaltero.procedure.module.entities.CustomBatchWorkItem

class BatchWorkerCheckedChangeListener(private val holder: BatchWorkAdapter.BatchWorkerViewHolder): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val data = button.tag as CustomBatchWorkItem?
        data?.let {
            it.isSelected = isChecked
            holder.adapter.opeerationListener.onSelectedDataChange(false)
        }
    }
}
