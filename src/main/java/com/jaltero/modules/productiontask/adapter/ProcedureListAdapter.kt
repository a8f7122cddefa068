/*
 * Binds one row per ProductTask from the list given to setData, which also fixes the time format
 * for every row. setUnit only changes the unit text on the next bind, since it does not notify.
 * Each row shows produced against planned quantity and the plan time span, plus the inspected
 * count when the task carries a QC task.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltero.modules.productiontask.entities.ProductTask
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.procedure_list_item.view.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Procedures of one product of a bill: produced against planned quantity and plan time, shown to
 * the minute when the bill is planned by the hour. A tap reports the procedure name.
 */
class ProcedureListAdapter(val context: Context) : RecyclerView.Adapter<ProcedureListAdapter.ProcedureHolder>() {

    private var tasks: List<ProductTask> = emptyList()
    private var useDateHour = 0
    private var dueDate = ""
    private var unit = ""
    private var onItemClick: ((String) -> Unit)? = null

    fun setUnit(unit: String) {
        this.unit = unit
    }

    fun setData(tasks: List<ProductTask>, useDateHour: Int, dueDate: String) {
        this.tasks = tasks
        this.useDateHour = useDateHour
        this.dueDate = dueDate
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = tasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureHolder =
            ProcedureHolder(LayoutInflater.from(context).inflate(R.layout.procedure_list_item, parent, false))

    override fun onBindViewHolder(holder: ProcedureHolder, position: Int) {
        val task = tasks[position]
        // useDateHour 1 gives "yyyy-MM-dd HH:mm"; any other value, including the default 0, gives
        // the date alone.
        val format = SimpleDateFormat(if (useDateHour == 1) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd")
        val v = holder.itemView
        v.tvProcedureName.text = task.procedureName
        // toPlainString keeps the BigDecimal amounts out of exponent notation; produced 5 of 20
        // with unit 件 reads "已生产 5 / 20件".
        v.tvQuantity.text = "已生产 ${task.producedNum.toPlainString()} / ${task.ideallyNum.toPlainString()}$unit"
        v.tvPlanTime.text = "${format.format(Date(task.planStartTime))} ~ ${format.format(Date(task.planEndTime))}"
        v.tvQc.visibility = if (task.qcTask == null) View.GONE else View.VISIBLE
        // Inspected is qualified plus non-qualified against amt: 8 qualified and 2 rejected of 10
        // reads "已检验 10 / 10".
        v.tvQc.text = task.qcTask?.let { "已检验 ${it.qualifiedNum.add(it.nonQualifiedNum).toPlainString()} / ${it.amt.toPlainString()}" }
        v.setOnClickListener { onItemClick?.invoke(task.procedureName) }
    }

    class ProcedureHolder(view: View) : RecyclerView.ViewHolder(view)
}
