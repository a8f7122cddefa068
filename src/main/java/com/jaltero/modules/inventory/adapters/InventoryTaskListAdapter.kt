/*
 * Keeps the tasks in mDataList and shows one card for each task. Each holder records the position
 * it was last bound to, and the click listeners it sets up once read the task at that position
 * when tapped. setData either replaces or appends tasks, then redraws the whole list. Each bind
 * clears and re-inflates the card's record rows. Subclasses change only the button label.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.Record
import com.jaltero.ncbase.utils.ncFormatDecimal
import com.jaltero.newcore.R

/**
 * Inventory task cards: the task's number, order and date, a line per record (item, quantity,
 * warehouse) and the button that carries the task out. A tap elsewhere on the card opens it.
 */
open class InventoryTaskListAdapter(val context: Context) : RecyclerView.Adapter<InventoryTaskListAdapter.TaskViewHolder>() {

    /**
     * Both callbacks get the card's last bound position and the task found at that position in
     * mDataList at the moment of the tap.
     */
    interface OnTaskClickListener {
        fun onTaskClick(index: Int, value: CustomTaskBean<Record>)
        fun onConfirmTask(index: Int, value: CustomTaskBean<Record>)
    }

    /**
     * Holders look up tasks here by position only when tapped, so each change should go through
     * setData or be followed by a notify. Otherwise a card's stored index may point at a different
     * task.
     */
    val mDataList = mutableListOf<CustomTaskBean<Record>>()
    /**
     * While this is null, taps on a card and on its button do nothing.
     */
    var mOnClickListener: OnTaskClickListener? = null

    /** The label of the card's button. */
    open val confirmText: Int = R.string.inventory_task_confirm

    /**
     * When append is false the list is cleared first, so a null list empties it. When append is
     * true, a null list adds nothing but still triggers a redraw. For example, 3 tasks plus
     * setData(listOf(a, b), true) gives 5.
     */
    fun setData(list: List<CustomTaskBean<Record>>?, append: Boolean) {
        if (!append) mDataList.clear()
        list?.let { mDataList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = mDataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TaskViewHolder(parent)

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.update(position)
    }

    inner class TaskViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.inventory_task_card, parent, false)) {
        /**
         * Set on each update. The click listeners read it when tapped, so they can be attached
         * once per holder rather than on every bind.
         */
        private var index = 0

        init {
            itemView.setOnClickListener { mOnClickListener?.onTaskClick(index, mDataList[index]) }
            itemView.findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
                mOnClickListener?.onConfirmTask(index, mDataList[index])
            }
        }

        fun update(position: Int) {
            index = position
            val value = mDataList[position]
            val task = value.task
            // Uses batchNumber first, then the bill's number, then an empty string.
            itemView.findViewById<TextView>(R.id.taskNumber).text = task?.batchNumber ?: task?.bill?.number ?: ""
            itemView.findViewById<TextView>(R.id.taskOrder).text = task?.order?.number ?: ""
            // The due date takes precedence over the creation time.
            itemView.findViewById<TextView>(R.id.taskDate).text = task?.dueDate ?: task?.createTime ?: ""
            // Read on every bind, so a subclass's override of confirmText is what appears on the
            // button.
            itemView.findViewById<TextView>(R.id.confirmBtn).setText(confirmText)
            val records = itemView.findViewById<LinearLayout>(R.id.recordContainer)
            // Holders are reused, so the previous task's rows have to be removed before this
            // task's rows are added.
            records.removeAllViews()
            value.childsList.forEach { child ->
                val row = LayoutInflater.from(context).inflate(R.layout.inventory_task_record_item, records, false)
                val record = child.soreData
                row.findViewById<TextView>(R.id.itemName).text =
                        context.getString(R.string.product_code_and_name, record?.item?.code, record?.item?.name)
                row.findViewById<TextView>(R.id.itemQuantity).text =
                        "${child.qualifiedQuantity.ncFormatDecimal()} ${record?.unit?.unitName ?: record?.item?.unit ?: ""}"
                val warehouse = child.qualifiedWarehouse
                row.findViewById<TextView>(R.id.itemWarehouse).apply {
                    // The warehouse line is hidden when the child has no qualified warehouse.
                    visibility = if (warehouse == null) View.GONE else View.VISIBLE
                    text = warehouse?.name
                }
                records.addView(row)
            }
        }
    }
}
