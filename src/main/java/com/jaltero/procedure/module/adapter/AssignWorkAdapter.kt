/*
 * Keeps the tasks in listData and draws each row with AssignWorkViewHolder, whose listeners change
 * the tasks' isSelected in place and then redraw every row. A tick on an assignable task copies
 * its state to every task with the same non-null procedureSectionId. The adapter then tells
 * OnAllChangeListener whether all rows are ticked and how many are. Clicking a row that cannot be
 * assigned only shows the reason, and the rework text goes to OnAdapterActionListener. The caller
 * reads the outcome through getSelectedItems.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.module.entities.ProcedureTaskItem

/**
 * The tasks of a procedure to share out. Only tasks with canAssignWork 1 can be ticked; ticking one
 * ticks every task of the same procedure section, and the select-all state is reported after each
 * change.
 */
class AssignWorkAdapter(private val context: Context) : RecyclerView.Adapter<AssignWorkAdapter.AssignWorkViewHolder>() {
    private var itemClickListener: OnAdapterActionListener? = null
    private var allSelectedListener: OnAllChangeListener? = null
    private val listData: ArrayList<ProcedureTaskItem> = arrayListOf()

    /**
     * Returns the live list, not a copy.
     */
    fun getListData(): List<ProcedureTaskItem> = listData

    /** The selected tasks in list order. */
    fun getSelectedItems(): List<ProcedureTaskItem> = listData.filter { it.isSelected }

    fun setOnItemClickListener(l: OnAdapterActionListener) {
        itemClickListener = l
    }

    fun setOnAllChangeListener(l: OnAllChangeListener) {
        allSelectedListener = l
    }

    fun addAll(items: List<ProcedureTaskItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        // Does not notify; a following addAll or updateUi redraws the rows.
        listData.clear()
    }

    fun updateUi() {
        notifyDataSetChanged()
    }

    /** An empty list reports all selected with a count of 0. */
    private fun checkAllStatus() {
        // Rows that cannot be assigned count as well, so while any of them is unticked the state
        // is not all selected.
        allSelectedListener?.onAllSelectOrNot(listData.all { it.isSelected }, listData.count { it.isSelected })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignWorkViewHolder = AssignWorkViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: AssignWorkViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class AssignWorkViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_assign_work, parent, false)) {
        private var itemValue: ProcedureTaskItem? = null

        init {
            itemView.findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
                // A holder not yet bound has no value and ignores clicks.
                val value = itemValue ?: return@setOnClickListener
                // update also disables the box for other tasks, so this check is a second guard.
                if (value.canAssignWork == 1) {
                    value.isSelected = itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
                    listData.forEach {
                        // Tasks A and B in section 3 and C in section 4: ticking A ticks B, and C
                        // is unchanged. Siblings are set whatever their canAssignWork, and a task
                        // with a null section changes only itself.
                        if (value.procedureSectionId != null && value.procedureSectionId == it.procedureSectionId) {
                            it.isSelected = value.isSelected
                        }
                    }
                    checkAllStatus()
                    // Every row is redrawn, because siblings can sit anywhere in the list.
                    notifyDataSetChanged()
                }
            }
            itemView.setOnClickListener {
                val value = itemValue ?: return@setOnClickListener
                if (value.canAssignWork != 1) {
                    // A null producedNum gives -1, so the group message shows. Produced at least
                    // the ideal amount, for example 100 of 100, counts as finished.
                    if ((value.producedNum?.compareTo(value.ideallyProductNum) ?: -1) >= 0) {
                        showToast(context, "已完成的任务不可分工")
                    } else {
                        showToast(context, "派发给组的任务不支持分工")
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.rework_text).setOnClickListener { itemValue?.let { itemClickListener?.onReworkClick(it) } }
        }

        fun update(value: ProcedureTaskItem) {
            itemValue = value
            val item = value.item
            // punit is used unless it is blank; otherwise unit is used.
            val unit = if (item?.punit.isNullOrBlank()) item?.unit else item?.punit
            itemView.findViewById<CheckBox>(R.id.checkBox).apply {
                isChecked = value.isSelected
                isEnabled = value.canAssignWork == 1
            }
            itemView.findViewById<TextView>(R.id.name_text).text = item?.name
            itemView.findViewById<TextView>(R.id.bill_number_text).text = value.porderNumber
            itemView.findViewById<TextView>(R.id.total_number_text).text =
                    "${formatDecimal(value.producedNum)}/${formatDecimal(value.ideallyProductNum)}".formatNumberUnit(unit)
            // Shown only for a positive shouldRepairNum; null or zero leaves the text empty,
            // though it still takes clicks.
            itemView.findViewById<TextView>(R.id.rework_text).text =
                    if ((value.shouldRepairNum?.signum() ?: 0) > 0) "${formatDecimal(value.shouldRepairNum)}${unit ?: ""}需要返修" else ""
        }
    }

    interface OnAdapterActionListener {
        fun onReworkClick(value: ProcedureTaskItem)
    }

    interface OnAllChangeListener {
        fun onAllSelectOrNot(selectOrNot: Boolean, selectCount: Int)
    }
}
