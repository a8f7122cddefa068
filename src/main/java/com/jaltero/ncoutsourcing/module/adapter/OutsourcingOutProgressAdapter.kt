/*
 * Builds the flat row list of the outsourcing transfer-out progress view. setData turns optional
 * procedures and materials into a section header followed by their rows, and each entry's type
 * picks both the holder created and the way it is bound. Holders read their entity back from
 * listData by position, then fill in names, staff, quantities and a progress bar. Procedure
 * quantities carry the unit passed to setData, while material quantities carry their own item's
 * unit.
 */
package com.jaltero.ncoutsourcing.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutSourceMaterial
import com.jaltero.ncoutsourcing.module.entities.OutSourceProcedure
import com.jaltero.ncoutsourcing.utils.formatAttributesNew
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.ncoutsourcing.utils.formatRelativeTime

class OutsourcingOutProgressAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries in display order. getItemViewType returns an entry's type, so the holder built in
     * onCreateViewHolder matches the cast in onBindViewHolder for the same position.
     */
    val listData: ArrayList<OutProgressEntity> = arrayListOf()
    /**
     * Appended only to the procedure rows' transferred and planned quantities.
     */
    private var unit: String? = null

    /**
     * Rebuilds every row from scratch. For example, 2 procedures and 1 material give 5 rows:
     * header, procedure, procedure, header, material. A null or empty list adds neither its header
     * nor rows, so a header never stands without rows.
     */
    fun setData(unit: String?, procedures: List<OutSourceProcedure>?, materials: List<OutSourceMaterial>?) {
        this.unit = unit
        listData.clear()
        if (procedures != null && procedures.isNotEmpty()) {
            listData.add(OutProgressEntity(2, "前置工序", null, null))
            procedures.forEach {
                listData.add(OutProgressEntity(0, null, it, null))
            }
        }
        if (materials != null && materials.isNotEmpty()) {
            listData.add(OutProgressEntity(2, "用料名称", null, null))
            materials.forEach {
                listData.add(OutProgressEntity(1, null, null, it))
            }
        }
        // A full refresh, because the row count and row types can change arbitrarily between
        // calls.
        notifyDataSetChanged()
    }

    // type: 0 = procedure row, 1 = material row, 2 = section header
    data class OutProgressEntity(var type: Int, var name: String?, var procedure: OutSourceProcedure?, var material: OutSourceMaterial?)

    /**
     * 0 is a procedure row, 1 a material row, and any other type a section header, the same split
     * onCreateViewHolder uses.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val viewHolder = holder as OutsourceProcedureViewHolder
                viewHolder.update(position)
            }
            1 -> {
                val viewHolder = holder as OutsourceMaterialViewHolder
                viewHolder.update(position)
            }
            else -> {
                val viewHolder = holder as SectionViewHolder
                // Only the header entries built in setData carry a name, so this branch relies on
                // that.
                viewHolder.update(listData[position].name!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                OutsourceProcedureViewHolder(parent)
            }

            1 -> {
                OutsourceMaterialViewHolder(parent)
            }

            else -> {
                SectionViewHolder(parent)
            }
        }
    }

    inner class OutsourceProcedureViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.nco_outsource_out_progress1, parent, false)) {
        fun update(position: Int) {
            val procedure = listData[position].procedure!!
            itemView.findViewById<TextView>(R.id.name_text).text = procedure.procedure!!.procedureName
            itemView.findViewById<TextView>(R.id.time_text).text = formatRelativeTime(procedure.planStartTime, procedure.planEndTime, true)
            // Both branches set the text, so a recycled holder never keeps the previous row's
            // person.
            if (procedure.assignee != null) {
                itemView.findViewById<TextView>(R.id.staff_text).text = "负责人：${procedure.assignee!!.name}"
            } else {
                itemView.findViewById<TextView>(R.id.staff_text).text = ""
            }
            if (procedure.qc_assignee != null) {
                itemView.findViewById<TextView>(R.id.qc_staff_text).text = "检验人：${procedure.qc_assignee!!.name}"
            } else {
                itemView.findViewById<TextView>(R.id.qc_staff_text).text = ""
            }
            val shouldNumTextTextView = itemView.findViewById<TextView>(R.id.should_num_text)
            // The should-transfer quantity shows only when present and above zero. Otherwise the
            // view is hidden, which also clears a value left by a recycled row.
            if (procedure.shouldOutQuantity != null && procedure.shouldOutQuantity!!.toDouble() > 0) {
                shouldNumTextTextView.visibility = View.VISIBLE
                shouldNumTextTextView.text = formatDecimal(procedure.shouldOutQuantity, SystemConfigHelper.lengthOfQuantity)
            } else {
                shouldNumTextTextView.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.out_num_text).text = "已转出：${formatDecimal(procedure.alreadyOutQuantity, SystemConfigHelper.lengthOfQuantity)}$unit"
            itemView.findViewById<TextView>(R.id.total_num_text).text = "计划转出：${formatDecimal(procedure.procedureMaxProduction, SystemConfigHelper.lengthOfQuantity)}$unit"
            // ProgressBar takes whole numbers, so quantities are truncated. For example, a planned
            // 10.7 with 3.9 transferred shows as 3 of 10.
            itemView.findViewById<ProgressBar>(R.id.out_progress).max = procedure.procedureMaxProduction!!.toInt()
            itemView.findViewById<ProgressBar>(R.id.out_progress).progress = procedure.alreadyOutQuantity!!.toInt()
        }
    }

    inner class SectionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.nco_material_list_section, parent, false)) {
        fun update(name: String) {
            itemView.findViewById<TextView>(R.id.section_name_text).text = name
        }
    }

    inner class OutsourceMaterialViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.nco_outsource_out_material_progress, parent, false)) {
        fun update(position: Int) {
            // Every material field shown here comes from the material's item, including the unit
            // appended below.
            val material = listData[position].material!!
            itemView.findViewById<TextView>(R.id.code_text).text = material.item!!.code
            itemView.findViewById<TextView>(R.id.material_name_text).text = material.item!!.name
            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, material.item!!.attributes)
            val shouldNumTextTextView = itemView.findViewById<TextView>(R.id.material_should_num_text)
            // Same rule as the procedure row: the should-send quantity is hidden when it is null
            // or not above zero.
            if (material.shouldSendingQuantity != null && material.shouldSendingQuantity!!.toDouble() > 0) {
                shouldNumTextTextView.visibility = View.VISIBLE
                shouldNumTextTextView.text = formatDecimal(material.shouldSendingQuantity, SystemConfigHelper.lengthOfQuantity)
            } else {
                shouldNumTextTextView.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.material_out_num_text).text = "已转出：${formatDecimal(material.alreadySendingQuantity, SystemConfigHelper.lengthOfQuantity)}${material.item!!.unit}"
            itemView.findViewById<TextView>(R.id.material_total_num_text).text = "计划转出：${formatDecimal(material.planQuantity, SystemConfigHelper.lengthOfQuantity)}${material.item!!.unit}"
            // Truncated to whole numbers like the procedure bar: a plan of 5.5 with 2.2 sent shows
            // as 2 of 5.
            itemView.findViewById<ProgressBar>(R.id.material_out_progress).max = material.planQuantity!!.toInt()
            itemView.findViewById<ProgressBar>(R.id.material_out_progress).progress = material.alreadySendingQuantity!!.toInt()
        }
    }

}
