/*
 * Handles a click on a procedure row by flipping its selection and copying the new state onto
 * every row that shares its id, name and materialType, so the procedure and its materials switch
 * together. It then reports the all-selected and confirm-button states and redraws the list.
 */
package com.jaltero.modules.productiontask.adapter

import android.view.View

internal class ProcedureViewHolderClickListener(private val holder: ReturnMaterialAdapter.ProcedureViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        val adapterPosition = v.tag as? Int
        if (adapterPosition != null) {
            val pos = holder.adapter.dataList[adapterPosition]
            val isSelected = pos.isSelected
            holder.adapter.dataList[adapterPosition].isSelected = !isSelected
            var i = 0
            while (i < holder.adapter.dataList.size) {
                val item = holder.adapter.dataList[i]
                // The clicked row matches itself, so it keeps its new value.
                if (item.id == pos.id && item.name == pos.name && item.materialType == pos.materialType) {
                    item.isSelected = pos.isSelected
                }
                i++
            }
            holder.adapter.mSelctedAllListener?.invoke(holder.adapter.checkAllSelected())
            holder.adapter.mBtnStatusListener?.invoke(holder.adapter.checkSureBtnEnable())
            holder.adapter.notifyDataSetChanged()
        }
    }
}
