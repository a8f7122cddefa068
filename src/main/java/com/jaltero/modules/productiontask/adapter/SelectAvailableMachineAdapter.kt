/*
 * Lists machines with a check icon on each selected one, and tapping a row flips only that row, so
 * any number can be chosen. The selection lives in the CanSelectMachineItem objects themselves.
 * update stores each row's position in itemView.tag, and the click listener reads it back.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.modules.productiontask.entities.CanSelectMachineItem
import com.jaltero.newcore.R

class SelectAvailableMachineAdapter(val context: Context) : RecyclerView.Adapter<SelectAvailableMachineAdapter.ItemViewHolder>() {

    /**
     * setData swaps in the caller's list, and clicks then change its items in place.
     */
    var dataList: List<CanSelectMachineItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    fun setData(data: List<CanSelectMachineItem>) {
        this.dataList = data
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.selecte_available_machine_item, parent, false)) {
        init {
            itemView.setOnClickListener {
                // The tag is null until update has bound the row, and the size check drops a
                // position past the end.
                if (it.tag != null && dataList.size > it.tag as Int) {
                    val pos = it.tag as Int
                    dataList[pos].isSelected = !dataList[pos].isSelected
                    notifyDataSetChanged()
                }
            }
        }

        fun update(timePos: Int) {
            val pos = dataList[timePos]
            itemView.findViewById<TextView>(R.id.itemName).text = pos.sourceData.name
            // Rebinding resets the tag, so a recycled view reports its current position.
            itemView.tag = timePos
            itemView.findViewById<ImageView>(R.id.icDone).visibility = if (pos.isSelected) View.VISIBLE else View.GONE
        }
    }

}
