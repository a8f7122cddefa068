/*
 * Shows a fixed list of four inventory-state filter labels as a single-choice list. A row is
 * highlighted when its label equals the last clicked label, or when nothing has been clicked yet
 * and it is the first row. A click records the label, redraws all rows and passes the label and
 * position to the listener, if one is set.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class InventoryStateAdapter(private val context: Context) : RecyclerView.Adapter<InventoryStateAdapter.InventoryStateViewHolder>() {
    /**
     * Stays null until the first click, which makes the first label the default selection.
     */
    private var selectFilter: String? = null
    /**
     * The array order sets the positions reported to the listener.
     */
    private val filters = arrayOf("所有库存状态", "有库存", "欠库存", "预警库存")
    private var itemClickListener: OnAdapterItemClickListener<in String>? = null
    fun setOnAdapterItemClickListener(l: OnAdapterItemClickListener<in String>) {
        itemClickListener = l
    }

    override fun onBindViewHolder(holder: InventoryStateViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InventoryStateViewHolder {
        return InventoryStateViewHolder(parent)
    }

    inner class InventoryStateViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selection_info, parent, false)) {
        var itemPosition: Int? = null
        var itemValue: String? = null
        fun update(position: Int) {
            itemValue = filters[position]
            itemPosition = position
            itemView.findViewById<TextView>(R.id.item_title).text = itemValue
            // With no filter chosen yet, the first entry counts as selected
            itemView.isSelected = selectFilter == null && position == 0 || (selectFilter?: "") == itemValue
        }

        init {
            // throttleFirst drops further clicks for one second after a click that gets through.
            // The handler reads itemValue at click time, so it always reflects the holder's latest
            // bind.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                selectFilter = itemValue
                itemView.isSelected = true
                // A full redraw is needed to clear the highlight on the previously selected row.
                this@InventoryStateAdapter.notifyDataSetChanged()
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(itemValue!!, itemPosition!!)
                }
            }
        }
    }
}
