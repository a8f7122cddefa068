/*
 * Holds the records from setAll and binds one per row; each holder keeps the position it was last
 * bound to, and its two buttons, wired once at creation, look the record up by that position at
 * click time. The delete button goes to the OnAdapterItemActionListener and the SN button to the
 * lambda from setOnSnRecordListener; both do nothing until set. isSn is read on every bind, so a
 * change shows only once rows are bound again, for example after setAll.
 */
package com.jaltero.modules.inspection.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.bean.QcHistory
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.newcore.R

/**
 * The QC records of a processing record: who checked how many, as qualified (type 0) or
 * defective pieces. Records of an SN product lead to their SN codes; the delete button hands the
 * record to the listener.
 */
class ProcedureQcHistoryAdapter(private val context: Context) : RecyclerView.Adapter<ProcedureQcHistoryAdapter.HistoryViewHolder>() {
    private val listData = arrayListOf<QcHistory>()
    private var listener: OnAdapterItemActionListener? = null
    private var onSnRecord: ((Long?, Boolean) -> Unit)? = null

    var isSn = false

    interface OnAdapterItemActionListener {
        fun onItemClick(position: Int, value: QcHistory)
    }

    fun setListener(l: OnAdapterItemActionListener) {
        listener = l
    }

    /**
     * Called with the QC record's id and whether its pieces are qualified.
     */
    fun setOnSnRecordListener(l: (Long?, Boolean) -> Unit) {
        onSnRecord = l
    }

    fun setAll(list: List<QcHistory>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HistoryViewHolder(parent)

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.update(position)
    }

    inner class HistoryViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_procedure_qc_history, parent, false)) {
        private var itemPosition = 0

        init {
            itemView.findViewById<View>(R.id.delete_btn).setOnClickListener {
                listener?.onItemClick(itemPosition, listData[itemPosition])
            }
            itemView.findViewById<View>(R.id.sn_btn).setOnClickListener {
                val value = listData[itemPosition]
                // Type 0 counts as qualified, so a record of type 0 passes true and any other type
                // passes false.
                onSnRecord?.invoke(value.id, value.execution_type == 0)
            }
        }

        fun update(position: Int) {
            itemPosition = position
            val value = listData[position]
            itemView.findViewById<TextView>(R.id.staff_text).text = value.staff?.name
            itemView.findViewById<TextView>(R.id.time_text).text = value.create_time
            itemView.findViewById<TextView>(R.id.type_text).text = if (value.execution_type == 0) "合格品" else "次品"
            itemView.findViewById<TextView>(R.id.quantity_text).text =
                    "${formatDecimal(value.quantity, SystemConfigHelper.lengthOfQuantity)}${value.pUnit ?: ""}"
            val comments = itemView.findViewById<TextView>(R.id.comments_text)
            comments.text = value.comments
            // A null, empty or blank comment hides the line so the row keeps no empty gap.
            comments.visibility = if (value.comments.isNullOrBlank()) View.GONE else View.VISIBLE
            itemView.findViewById<View>(R.id.sn_btn).visibility = if (isSn) View.VISIBLE else View.GONE
        }
    }
}
