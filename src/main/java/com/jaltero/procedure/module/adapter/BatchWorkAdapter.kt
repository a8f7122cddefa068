/*
 * Keeps the rows in dataList and edits each CustomBatchWorkItem in place as the user types, so
 * getDataList returns the entered values directly. Each holder remembers its bound item and
 * position. The number fields write back to that item, and the machine text reports the position
 * through OnOperationListener so the caller can pick a machine. Ticks are handled by
 * BatchWorkerCheckedChangeListener, which receives the holder.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.CustomBatchWorkItem
import com.jaltero.procedure.module.widgets.BatchWorkNumberLayout

/**
 * The tasks of a batch report, one row each: tick it, pick its machine and type the qualified and
 * unqualified quantities (unqualified only for tasks without QC).
 */
class BatchWorkAdapter(val context: Context) : RecyclerView.Adapter<BatchWorkAdapter.BatchWorkerViewHolder>() {
    private val dataList = ArrayList<CustomBatchWorkItem>()
    /**
     * Must be set before a machine text is clicked; reading lateinit unset throws.
     */
    lateinit var opeerationListener: OnOperationListener

    fun setOnOperationListener(listener: OnOperationListener) {
        opeerationListener = listener
    }

    fun getDataList(): List<CustomBatchWorkItem> = dataList

    fun clear() {
        // Does not notify the view.
        dataList.clear()
    }

    fun addAll(list: List<CustomBatchWorkItem>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchWorkerViewHolder = BatchWorkerViewHolder(parent)

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: BatchWorkerViewHolder, position: Int) {
        holder.update(dataList[position], position)
    }

    inner class BatchWorkerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_batch_work, parent, false)) {
        /**
         * Lets BatchWorkerCheckedChangeListener, which receives only the holder, reach the
         * adapter.
         */
        val adapter: BatchWorkAdapter get() = this@BatchWorkAdapter
        private var itemValue: CustomBatchWorkItem? = null
        /**
         * Position at the last bind, so it is only as current as that bind.
         */
        private var itemIndex = 0

        init {
            itemView.findViewById<TextView>(R.id.machine_text).setOnClickListener { opeerationListener.onSelectDeviceClick(itemIndex) }
            itemView.findViewById<BatchWorkNumberLayout>(R.id.qualified_number).setOnNumberChangedListener {
                // Writes to whatever item is bound now; recycled holders switch items in update.
                itemValue?.qualifiedNumber = it
            }
            itemView.findViewById<BatchWorkNumberLayout>(R.id.unqualified_number).setOnNumberChangedListener {
                itemValue?.unQualifiedNumber = it
            }
        }

        fun update(value: CustomBatchWorkItem, position: Int) {
            itemValue = value
            itemIndex = position
            val data = value.data
            itemView.findViewById<CheckBox>(R.id.check_box).apply {
                // The listener is detached before isChecked is set, so restoring a recycled row's
                // tick does not fire a change.
                setOnCheckedChangeListener(null)
                tag = value
                isChecked = value.isSelected
                setOnCheckedChangeListener(BatchWorkerCheckedChangeListener(this@BatchWorkerViewHolder))
            }
            itemView.findViewById<TextView>(R.id.bill_number_text).text = data?.productionOrderNumber
            itemView.findViewById<TextView>(R.id.name_text).text = data?.item?.name
            itemView.findViewById<TextView>(R.id.number_text).text = "${formatDecimal(data?.producedNum)}/${formatDecimal(data?.ideallyProductNum)}"
            itemView.findViewById<TextView>(R.id.machine_text).text = value.machine?.name ?: "选择设备"
            // With no qualified number the field is cleared; otherwise a recycled row would keep
            // the previous item's entry.
            itemView.findViewById<BatchWorkNumberLayout>(R.id.qualified_number).apply { value.qualifiedNumber?.let { setNumber(it) } ?: clear() }
            itemView.findViewById<BatchWorkNumberLayout>(R.id.unqualified_number).apply {
                // Hidden for tasks with needQc 1, though its value is still set.
                visibility = if (data?.needQc == 1) View.GONE else View.VISIBLE
                setNumber(value.unQualifiedNumber)
            }
        }
    }

    interface OnOperationListener {
        fun onSelectDeviceClick(index: Int)
        /** isClick is true when select-all made the change. */
        fun onSelectedDataChange(isClick: Boolean)
    }
}
