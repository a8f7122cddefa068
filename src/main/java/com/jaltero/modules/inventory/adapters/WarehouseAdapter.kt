/*
 * Lists warehouses below a fixed first row that stands for no specific warehouse, and tracks a
 * single selection by id. Positions are shifted by one: row 0 maps to a null warehouse and row n
 * maps to listData[n-1]. A click stores the row's warehouse id in the shared selectWarehouseId,
 * which is null for row 0. It then passes the warehouse to the listener and calls
 * notifyDataSetChanged, so every visible row runs update again and recomputes isSelected from that
 * one id.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Warehouse
import com.jaltero.modules.OnAdapterItemClickListener
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class WarehouseAdapter(private val context : Context) : RecyclerView.Adapter<WarehouseAdapter.WarehouseViewHolder>() {
    private val listData : ArrayList<Warehouse> = arrayListOf()
    /**
     * Null means the first row is selected; because it starts null, the first row is highlighted
     * before any click.
     */
    private var selectWarehouseId : Long? = null
    private var itemClickListener : OnAdapterItemClickListener<in Warehouse>? = null

    fun addAll(items : List<Warehouse>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
    }

    fun setOnAdapterItemClickListener(l : OnAdapterItemClickListener<in Warehouse>) {
        itemClickListener = l
    }

    override fun onBindViewHolder(holder: WarehouseViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarehouseViewHolder {
        return WarehouseViewHolder(parent)
    }

    // One extra row at the top for the "all warehouses" entry
    override fun getItemCount(): Int {
        // Example: three warehouses give four rows, with the warehouses at positions 1 to 3.
        return listData.size + 1
    }

    inner class WarehouseViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selection_info, parent, false)) {
        private var itemValue : Warehouse? = null
        private var itemPosition : Int? = null

        init {
            RxView.clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Gives immediate feedback; the rebind triggered below then sets
                        // isSelected on every row from selectWarehouseId.
                        itemView.isSelected = true
                        selectWarehouseId = itemValue?.id
                        // A click on row 0 passes null as the warehouse.
                        itemClickListener?.onItemClick(itemValue, itemPosition!!)
                        notifyDataSetChanged()
                    }
        }

        fun update(position : Int) {
            itemPosition = position
            if (position == 0) {
                itemValue = null
                (itemView.findViewById(R.id.item_title) as TextView).text = "所有仓库"
                itemView.isSelected = selectWarehouseId == null
            } else {
                // Example: position 2 binds listData[1].
                itemValue = listData[position - 1]
                (itemView.findViewById(R.id.item_title) as TextView).text = itemValue!!.name
                // The null check keeps every warehouse row unselected while the first row is
                // chosen.
                itemView.isSelected = selectWarehouseId != null && selectWarehouseId == itemValue!!.id
            }
        }
    }
}
