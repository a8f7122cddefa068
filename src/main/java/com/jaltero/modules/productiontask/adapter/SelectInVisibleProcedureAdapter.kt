/*
 * Lists procedures for multi-selection. Each tap flips one row's isSelected flag on the
 * CustomProcedureTask in dataList and redraws everything. update writes the row position into
 * itemView.tag, which the click listener reads back, and shows the name from
 * soreData.procedure.procedureName.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaltero.modules.productiontask.entities.CustomProcedureTask
import com.jaltero.newcore.R

class SelectInVisibleProcedureAdapter(val context: Context) : RecyclerView.Adapter<SelectInVisibleProcedureAdapter.ItemViewHolder>() {

    var dataList: List<CustomProcedureTask> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Keeps the given list itself, so the caller sees the toggled flags on its own items.
     */
    fun setData(dataList: List<CustomProcedureTask>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.select_invisible_procedure_item, parent, false)) {
        init {
            itemView.setOnClickListener {
                // No tag means the row was never bound, so the click is ignored.
                if (it.tag != null) {
                    val po = it.tag as Int
                    if (dataList.size > po) {
                        dataList[po].isSelected = !dataList[po].isSelected
                        notifyDataSetChanged()
                    }
                }
            }
        }

        fun update(position: Int) {
            val pos = dataList[position]
            itemView.findViewById<TextView>(R.id.tvProcedureName).text = pos.soreData.procedure.procedureName
            itemView.tag = position
            // Mirrors the flag into the view's selected state, which state-dependent drawables in
            // the row can use.
            itemView.isSelected = pos.isSelected
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // on toggle.
            itemView.findViewById<ImageView>(R.id.icSelectedIcon).visibility = when {
                pos.isSelected -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }

    }
}
