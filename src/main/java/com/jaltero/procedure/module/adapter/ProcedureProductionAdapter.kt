/*
 * Lists procedure tasks, one card per ProcedureTaskItem, and forwards every action on a card to
 * the OnAdapterActionListener given to setOnActionListener. Calling clear and then addAll reloads
 * the list; addAll alone appends a page and refreshes every row. Each holder attaches its handlers
 * once in init and keeps the last bound task in itemValue, so handlers report the task now shown.
 * Binding picks the display unit and formats the plan time and its colour. It also hides the
 * customer, defect and rework parts when they carry nothing.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatAttributeS
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.getRelativeTimeTextColor
import com.jaltero.procedure.module.entities.ProcedureTaskItem

/**
 * The procedure tasks by product: product, order number, customer, plan time, produced over
 * planned, defects and rework. A row opens the task; its buttons open the report history, the
 * report form and the rework list, and its attribute line the full attributes.
 */
class ProcedureProductionAdapter(val context: Context) : RecyclerView.Adapter<ProcedureProductionAdapter.ProductionViewHolder>() {
    private val listData = ArrayList<ProcedureTaskItem>()
    /**
     * Null until set; every handler calls it through ?., so taps before then do nothing.
     */
    private var listener: OnAdapterActionListener? = null

    fun setOnActionListener(listener: OnAdapterActionListener?) {
        this.listener = listener
    }

    /** Does not redraw by itself; the next addAll does. */
    fun clear() {
        listData.clear()
    }

    fun addAll(list: List<ProcedureTaskItem>) {
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductionViewHolder = ProductionViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ProductionViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class ProductionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_procedure_production, parent, false)) {
        private var itemValue: ProcedureTaskItem? = null

        init {
            DelayClick(itemView).onClick { listener?.onItemClick(itemValue!!) }
            // Uses a plain listener and returns true, so the long press is consumed and no click
            // follows it.
            itemView.setOnLongClickListener {
                listener?.onItemLongClick(itemValue!!)
                true
            }
            // Each button passes the same bound task to its own callback.
            DelayClick(itemView.findViewById(R.id.rework_layout)).onClick { listener?.onReworkClick(itemValue!!) }
            DelayClick(itemView.findViewById(R.id.record_btn)).onClick { listener?.onRecordClick(itemValue!!) }
            DelayClick(itemView.findViewById(R.id.dispatch_btn)).onClick { listener?.onDispatchBtnClick(itemValue!!) }
            itemView.findViewById<View>(R.id.attributes_text).setOnClickListener {
                // The attribute view itself goes out as the anchor. A task with no item or no
                // attributes sends nothing.
                itemValue?.item?.itemAttribute?.let { attrs -> listener?.onMoreAttrsClick(attrs, it) }
            }
        }

        fun update(value: ProcedureTaskItem) {
            itemValue = value
            val item = value.item
            // punit is used unless it is null or blank, in which case unit is used. For example, a
            // blank punit with unit "box" shows box.
            val unit = if (item?.punit.isNullOrBlank()) item?.unit else item?.punit
            itemView.findViewById<TextView>(R.id.name_text).text = item?.name
            itemView.findViewById<TextView>(R.id.code_text).text = item?.code
            itemView.findViewById<TextView>(R.id.attributes_text).text = item?.itemAttribute.formatAttributeS()
            itemView.findViewById<TextView>(R.id.bill_number_text).text = value.porderNumber
            itemView.findViewById<TextView>(R.id.customer_text).apply {
                // A null or blank customer hides the line rather than leaving it empty.
                visibility = if (value.clientName.isNullOrBlank()) View.GONE else View.VISIBLE
                text = value.clientName
            }
            // Only isSimpleTime == 0 sets isHour. The same flag goes to both helpers, so the text
            // and its colour agree.
            val isHour = value.isSimpleTime == 0
            itemView.findViewById<TextView>(R.id.task_time_text).apply {
                text = formatRelativeTime(value.planStartTime, value.planEndTime, isHour)
                setTextColor(getRelativeTimeTextColor(context, value.planStartTime, value.planEndTime, isHour))
            }
            // Shows produced over planned, and formatNumberUnit attaches the chosen unit to the
            // whole "a/b" text.
            itemView.findViewById<TextView>(R.id.total_number_text).text =
                    "${formatDecimal(value.producedNum)}/${formatDecimal(value.ideallyProductNum)}".formatNumberUnit(unit)
            // Defects and rework show only when above zero.
            itemView.findViewById<TextView>(R.id.unqualified_text).apply {
                val bad = value.badProducedNum
                // A null count hides the line too; the text is set either way.
                visibility = if (bad != null && bad.signum() > 0) View.VISIBLE else View.GONE
                text = "次品${formatDecimal(bad)}"
            }
            val repair = value.shouldRepairNum
            itemView.findViewById<View>(R.id.rework_layout).visibility = if (repair != null && repair.signum() > 0) View.VISIBLE else View.GONE
            // unit ?: "" stops a missing unit from printing as "null" in the template.
            itemView.findViewById<TextView>(R.id.rework_text).text = "${formatDecimal(repair)}${unit ?: ""}需要返修"
        }
    }

    /**
     * Every callback takes the bound task except onMoreAttrsClick, which gets the attribute map
     * and the tapped view.
     */
    interface OnAdapterActionListener {
        fun onItemClick(value: ProcedureTaskItem)
        fun onItemLongClick(value: ProcedureTaskItem)
        fun onReworkClick(value: ProcedureTaskItem)
        fun onMoreAttrsClick(itemAttribute: LinkedHashMap<String, String>, anchorView: View)
        fun onRecordClick(value: ProcedureTaskItem)
        fun onDispatchBtnClick(value: ProcedureTaskItem)
    }
}
