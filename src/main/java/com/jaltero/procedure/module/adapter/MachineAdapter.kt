/*
 * Feeds MachineItem rows into IndexSectionAdapter, which receives each item wrapped in an
 * IndexItem keyed by the item's name. Each row shows the machine name and is marked selected when
 * its id equals selectMachineId. A click passes the bound item to the optional listener.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.widgets.indexSection.IndexSectionAdapter

class MachineAdapter(context: Context): IndexSectionAdapter<MachineItem, MachineAdapter.MachineViewHolder>(context) {

    fun setData(list: List<MachineItem>?) {
        // A null list keeps the current data. Otherwise the base class data is cleared and then
        // refilled through addData.
        if (list == null) return
        clear()
        addData(list!!)
    }

    override fun getIndexItem(v: MachineItem): IndexItem {
        val item = IndexItem()
        // The item's name must not be null, because a null name throws NullPointerException here.
        item.name = v?.name!!
        item.value = v
        return item
    }

    override fun onCreateItemViewHolder(parent: ViewGroup): MachineViewHolder {
        return MachineViewHolder(parent)
    }

    override fun onBindItemViewHolder(holder: MachineViewHolder, data: MachineItem) {
        holder?.update(data)
    }

    var listener: OnAdapterItemActionListener? = null

    interface OnAdapterItemActionListener {
        fun onItemClick(value: MachineItem)
    }

    inner class MachineViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.pd_title_text_view, parent, false)) {

        /**
         * Set on each bind and read by the click handler registered once in init.
         */
        var itemValue: MachineItem? = null

        init {
            DelayClick(itemView).onClick {
                // With no listener set, clicks are ignored. A click before update has run throws,
                // because itemValue is still null.
                listener?.onItemClick(itemValue!!)
            }
        }

        fun update(value: MachineItem) {
            itemValue = value
            itemView.findViewById<TextView>(R.id.title_text)?.apply {
                text = value.name
            }
            itemView.findViewById<TextView>(R.id.title_text)?.apply {
                // A compareTo result of 0 means the ids are equal. A null selectMachineId leaves
                // every row unselected.
                isSelected = selectMachineId != null && selectMachineId!!.compareTo(value.id) == 0
            }
        }
    }

    /**
     * Rows reflect a new value only once they are bound again.
     */
    var selectMachineId: Long? = null
}
