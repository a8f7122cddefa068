/*
 * Shows a flat list in which each item's type picks its view: getItemViewType returns it,
 * onCreateViewHolder inflates a production header for 0 and a processing-record row for anything
 * else, and onBindViewHolder dispatches on the holder's class. setData replaces the list whole.
 * Tapping a record row calls onProcessClick with that row's item; header rows have no click
 * handler.
 */
package com.jaltero.modules.inspection.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.inspection.entities.QcTaskListItem
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.newcore.R

/**
 * QC task rows as ProcedureQcTaskWorker builds them: a production header (type 0) followed by its
 * processing records (type 1). Only records can be tapped.
 */
class ProcedureQcTaskAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listData = arrayListOf<QcTaskListItem>()

    var onProcessClick: ((QcTaskListItem) -> Unit)? = null

    fun setData(list: List<QcTaskListItem>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The item's type is used directly as the view type, so only 0 versus any other value matters
     * to the views.
     */
    override fun getItemViewType(position: Int) = listData[position].type

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) ProductionViewHolder(parent) else ProcessViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductionViewHolder) holder.update(listData[position]) else (holder as ProcessViewHolder).update(listData[position])
    }

    inner class ProductionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_qc_task_production, parent, false)) {
        fun update(item: QcTaskListItem) {
            itemView.findViewById<TextView>(R.id.bill_number_text).text = item.billNumber
            // Name and code are joined by a space, with missing parts as empty text; for example a
            // name of "Bolt" and no code gives "Bolt ".
            itemView.findViewById<TextView>(R.id.name_text).text = "${item.item?.name ?: ""} ${item.item?.code ?: ""}"
            itemView.findViewById<TextView>(R.id.customer_text).text = item.clientName
            itemView.findViewById<TextView>(R.id.total_text).text =
                    "计划 ${formatDecimal(item.totalQuantity, SystemConfigHelper.lengthOfQuantity)}${item.item?.unit ?: ""}"
        }
    }

    inner class ProcessViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_qc_task_process, parent, false)) {
        /**
         * Set on each bind so the click handler, attached once in init, reports the item now
         * shown; until the first bind a tap does nothing.
         */
        private var itemValue: QcTaskListItem? = null

        init {
            itemView.setOnClickListener { itemValue?.let { onProcessClick?.invoke(it) } }
        }

        fun update(item: QcTaskListItem) {
            itemValue = item
            // Both quantities below share this unit, which is empty when the item or its unit is
            // missing.
            val unit = item.item?.unit ?: ""
            itemView.findViewById<TextView>(R.id.staff_text).text = item.qcProcessing?.staff?.name
            itemView.findViewById<TextView>(R.id.need_qc_text).text =
                    "待检 ${formatDecimal(item.needQCQuantity, SystemConfigHelper.lengthOfQuantity)}$unit"
            itemView.findViewById<TextView>(R.id.plan_text).text =
                    "计划 ${formatDecimal(item.totalQuantity, SystemConfigHelper.lengthOfQuantity)}$unit"
        }
    }
}
