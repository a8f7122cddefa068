/*
 * Replaces its whole list on each setData and binds every QcStandardWrap to one row, taking the
 * name and check items from the wrapped qcStandard and the piece count from the wrap itself.
 */
package com.jaltero.modules.inspection.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.modules.inspection.entities.QcStandardWrap
import com.jaltero.newcore.R

/**
 * One row per QC standard: its name, how many pieces it applies to, and its check items.
 */
class InspectionItemAdapter(private val context: Context) : RecyclerView.Adapter<InspectionItemAdapter.StandardViewHolder>() {
    private val listData = arrayListOf<QcStandardWrap>()

    /**
     * Clears before adding, so the rows are exactly the given list and never an append.
     */
    fun setData(list: List<QcStandardWrap>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StandardViewHolder(parent)

    override fun onBindViewHolder(holder: StandardViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class StandardViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_inspection_item, parent, false)) {
        fun update(value: QcStandardWrap) {
            itemView.findViewById<TextView>(R.id.standard_name_text).text = value.qcStandard?.name
            itemView.findViewById<TextView>(R.id.count_text).text = "检验数量 ${value.qcCount}"
            // Each check item goes on its own line; an item without a name leaves an empty line,
            // and a missing standard or item list leaves the text empty.
            itemView.findViewById<TextView>(R.id.items_text).text =
                    value.qcStandard?.qcItems?.joinToString("\n") { it.name ?: "" }
        }
    }
}
