/*
 * Shows a task's material records as a list, one card per MaterialHistoryNewBean, re-read from
 * mListData on each bind. setData replaces the list and addData appends a page to it; both refresh
 * every row. Each holder keeps the position it last bound, so its cancel button can hand that
 * index and record to mOnCancelCallBack. The adapter itself does not change the record; the
 * callback decides what voiding does.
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
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.MaterialHistoryNewBean

/**
 * Material records of a task: the operation, who and when, and each material with its quantity.
 * A record not yet voided (recordStatus 1 undone, 2 partly done, 3 done, 4 voided) can be voided
 * through mOnCancelCallBack.
 */
class MaterialHistoryNAdapter(val context: Context) : RecyclerView.Adapter<MaterialHistoryNAdapter.RecordViewHolder>() {
    val mListData = ArrayList<MaterialHistoryNewBean>()
    var mOnCancelCallBack: ((Int, MaterialHistoryNewBean) -> Unit)? = null

    /** Null clears the list. */
    fun setData(list: List<MaterialHistoryNewBean>?) {
        mListData.clear()
        list?.let { mListData.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<MaterialHistoryNewBean>) {
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder = RecordViewHolder(parent)

    override fun getItemCount(): Int = mListData.size

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.update(position)
    }

    inner class RecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_material_history_n, parent, false)) {
        /**
         * Updated on every bind, so after a recycle the cancel click reads the record now shown,
         * not the one first bound.
         */
        private var itemPosition = 0

        init {
            DelayClick(itemView.findViewById(R.id.cancel_btn)).onClick {
                mOnCancelCallBack?.invoke(itemPosition, mListData[itemPosition])
            }
        }

        fun update(position: Int) {
            itemPosition = position
            val value = mListData[position]
            itemView.findViewById<TextView>(R.id.type_text).text = operateTypeText(value.operateType)
            itemView.findViewById<TextView>(R.id.staff_text).text = "${value.operator}  ${formatRelativeTime(value.createTime)}"
            // Writes one line per material: code and name, then the formatDecimal text followed
            // directly by itemUnit with no space between them.
            itemView.findViewById<TextView>(R.id.materials_text).text =
                    value.materials.joinToString("\n") { "${it.itemCode} ${it.itemName}：${formatDecimal(it.quantity)}${it.itemUnit}" }
            // Only status 4 hides the button, so a voided record cannot be voided again from here.
            // Any other status, including unknown codes, keeps the button visible.
            itemView.findViewById<View>(R.id.cancel_btn).visibility = if (value.recordStatus == 4) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.status_text).text = when (value.recordStatus) {
                1 -> "未完成"
                2 -> "部分完成"
                3 -> "已完成"
                4 -> "已作废"
                else -> ""
            }
        }
    }

    /**
     * Codes outside 1-8 give an empty label rather than failing.
     */
    companion object {
        /** The operation names of the history's filter, by operateType. */
        fun operateTypeText(type: Int): String = when (type) {
            1 -> "耗料"
            2 -> "领料"
            3 -> "还料"
            4 -> "发料"
            5 -> "在制品领用"
            6 -> "在制品还料"
            7 -> "在制品消耗"
            8 -> "在制品入库"
            else -> ""
        }
    }
}
