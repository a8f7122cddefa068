/*
 * Expands or collapses the tapped row and closes every other row, so at most one row is open; the
 * whole list is then redrawn.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View

class ToggleOpenClickListener(private val holder: PurchaseReturnOutAdapter.ItemViewHolder) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.adapter.mDataList[holder.index].isOpen = !holder.adapter.mDataList[holder.index].isOpen
        holder.adapter.mDataList.forEachIndexed { index, mutableData ->
            if(index != holder.index){
                mutableData.isOpen = false
            }
        }
        holder.adapter.notifyDataSetChanged()
    }
}
