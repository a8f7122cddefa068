/*
 * Lists the procedures that have tasks, one row per ProcedureEntity, and forwards a tapped row's
 * entity to the listener given at construction. setData replaces all rows and refreshes every one.
 * Each holder keeps the entity it last bound, so a click reports what is shown now.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.ProcedureEntity

/**
 * The procedures that have tasks: name and the quantity still to make. A tap goes to the
 * listener.
 */
class ProcedureListAdapter(private val listener: OnAdapterActionListener) : RecyclerView.Adapter<ProcedureListAdapter.ProcedureViewHolder>() {
    private val listData = ArrayList<ProcedureEntity>()

    fun setData(list: List<ProcedureEntity>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureViewHolder = ProcedureViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ProcedureViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class ProcedureViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pd_item_procedure_list, parent, false)) {
        private var itemValue: ProcedureEntity? = null

        init {
            // The let skips the callback when the holder is clicked before any bind has set
            // itemValue.
            DelayClick(itemView).onClick {
                itemValue?.let { listener.onItemClick(it) }
            }
        }

        fun update(value: ProcedureEntity) {
            itemValue = value
            itemView.findViewById<TextView>(R.id.name_text).text = value.name
            itemView.findViewById<TextView>(R.id.number_text).text = formatDecimal(value.quantity)
        }
    }

    /**
     * The only path by which a tap leaves this adapter.
     */
    interface OnAdapterActionListener {
        fun onItemClick(value: ProcedureEntity)
    }
}
