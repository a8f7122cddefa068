/*
 * Lists selectable workshop warehouses, where a click leaves only the clicked entry selected.
 * Binding stores each row's position in its item view tag and shows the name, plus a check icon
 * only for selected beans. The click handler reads that position back, clears isSelected on every
 * bean, sets it on the clicked one, redraws all rows and passes the bean's WorkshopWarehouseBean
 * to the listener.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.modules.productiontask.entities.CanSelectWorkshopWarehouseBean
import com.jaltero.modules.productiontask.entities.WorkshopWarehouseBean
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.selecte_available_machine_item.view.*

class SelectWorkshopWarehouseAdapter(val context: Context) : RecyclerView.Adapter<SelectWorkshopWarehouseAdapter.ItemViewHolder>() {


    var dataList = mutableListOf<CanSelectWorkshopWarehouseBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    // Appends to the current items rather than replacing them, so call clearData first to show a
    // fresh list.
    fun setData(data: List<CanSelectWorkshopWarehouseBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        dataList.clear()
    }


    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.selecte_available_machine_item, parent, false)) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The size check ignores a click whose stored position no longer exists, for
                    // example a tag of 5 after the list shrank to 3 items.
                    if (v?.tag != null && dataList.size > v?.tag as Int) {
                        dataList[v?.tag as Int].isSelected = !dataList[v?.tag as Int].isSelected
                        for (canSelectWarehouseBean in dataList) {
                            canSelectWarehouseBean.isSelected = false
                        }
                        dataList[v?.tag as Int].isSelected = true
                        notifyDataSetChanged()
                        listener.onItemClick(dataList[v?.tag as Int].data)
                    }
                }

            })
        }

        fun update(position: Int) {
            val itemBean = dataList[position]
            itemView.findViewById<TextView>(R.id.itemName).text = itemBean.data.name
            // The click handler finds the bean through this position, so it must be rewritten on
            // every bind as views are recycled.
            itemView.tag = position
            itemView.icDone.visibility = if (itemBean.isSelected) View.VISIBLE else View.GONE

        }
    }

    // Must be set through setOnItemClickListener before any row is clicked, since reading an unset
    // lateinit property throws.
    private lateinit var listener: OnItemClickListener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(itemBean: WorkshopWarehouseBean)
    }

}
