/*
 * Handles a click on a material row. The row's position comes from the view's tag, its selection
 * is flipped, and the matching type 1 row is then set from its type 2 rows. Afterwards the
 * adapter's all-selected and confirm-button listeners get the new states, and the whole list is
 * redrawn.
 */
package com.jaltero.modules.productiontask.adapter

import android.view.View
import com.jaltero.modules.productiontask.entities.ReturnMaterialItemBean

internal class MaterialViewHolderClickListener(private val holder: ReturnMaterialAdapter.MaterialViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        val adapterPosition = v.tag as? Int
        // A missing or non-Int tag fails the safe cast, and a position at or past the list size is
        // ignored.
        if (adapterPosition != null && adapterPosition < holder.adapter.dataList.size) {
            val pos = holder.adapter.dataList[adapterPosition]
            val isSelected = pos.isSelected
            holder.adapter.dataList[adapterPosition].isSelected = !isSelected
            // the matching type 1 item is selected only when none of its type 2 items is left unselected
            val isProcedureSelected =
                    holder.adapter.dataList.any { it.type == 2 && it.materialType == pos.materialType && it.name == pos.name && it.id == pos.id && it.isSelected.not() }
            holder.adapter.dataList.firstOrNull {
                it.type == 1 && it.materialType == pos.materialType && it.id == pos.id && it.name == pos.name
            }?.isSelected = !isProcedureSelected

            holder.adapter.mSelctedAllListener?.invoke(holder.adapter.checkAllSelected())
            holder.adapter.mBtnStatusListener?.invoke(holder.adapter.checkSureBtnEnable())
            holder.adapter.notifyDataSetChanged()
        }
    }
}
