/*
 * Lists repair tasks in a RecyclerView, one row per task, and stacks one sub-view in the row for
 * each entry of the task's repairInfoList. On each bind the row clears its container, calls
 * recycleSubViews, then asks getSubView for a qcTaskView sub-view per record; onCreateSubView
 * inflates the layout for that key. Tapping a sub-view passes the task and that record to the
 * listener set through setOnItemClickListener. setAll replaces all data, and unitName supplies the
 * unit shown with every quantity, so it must be non-null before binding.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.procedure.module.entities.RepairTaskInfo
import com.jaltero.procedure.module.entities.RepairTaskItem
import com.jaltero.procedure.module.view.QcItemsView
import com.jaltero.newcore.R
import com.jaltero.util.LogUtil
import com.jaltero.widgets.CachedRecyclerHolder
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class RepairTaskAdapter(private val context: Context) : RecyclerView.Adapter<RepairTaskAdapter.ReworkViewHolder>() {
    /**
     * The key passed to getSubView; it must match the case in onCreateSubView, or that method
     * returns null for it.
     */
    private val qcViewId = "qcTaskView"
    private val listData = ArrayList<RepairTaskItem>()
    /**
     * Unit text appended to each quantity; update reads it with !!, so it must not be null when
     * rows are bound.
     */
    var unitName: String? = ""

    fun setAll(list: List<RepairTaskItem>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    interface OnAdapterItemClickListener {
        fun onItemClick(taskItem: RepairTaskItem, taskInfo: RepairTaskInfo)
    }

    /**
     * Stays null until setOnItemClickListener is called; the safe call below then simply skips
     * clicks.
     */
    private var itemClickListener: OnAdapterItemClickListener? = null

    fun setOnItemClickListener(l: OnAdapterItemClickListener) {
        itemClickListener = l
    }

    override fun onBindViewHolder(holder: ReworkViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReworkViewHolder {
        LogUtil.debug("CachedAdapter", "============== New View Holder ==================")
        return ReworkViewHolder(parent)
    }

    inner class ReworkViewHolder(parent: ViewGroup?) :
        CachedRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_rework_list, parent, false)) {

        override fun onCreateSubView(identifier: String): View? {
            return when (identifier) {
                // Inflated with a null parent, so layout attributes on the root of item_rework_qc
                // are not applied until addView gives it the container's defaults.
                qcViewId -> LayoutInflater.from(context).inflate(R.layout.item_rework_qc, null)
                else -> null
            }
        }

        private fun removeSubViews() {
            // Clearing before rebinding keeps sub-views from a previously bound task out of this
            // row.
            itemView.findViewById<LinearLayout>(R.id.qc_item_container).removeAllViews()
            recycleSubViews()
        }

        fun update(position: Int) {
            val item = listData[position]
            itemView.findViewById<TextView>(R.id.name_text).text = item.staffName
            itemView.findViewById<TextView>(R.id.time_text).text = formatRelativeTime(item.createTime)
            itemView.findViewById<TextView>(R.id.number_text).text = formatNumberUnit(formatDecimal(item.jbkAmount, SystemConfigHelper.lengthOfQuantity), unitName!!)

            // Sum of positive shouldRepairQty values across the task's records; it decides the
            // finished mark below.
            var countNum = BigDecimal.valueOf(0)

            // 使用CachedRecyclerHolder 完善
            removeSubViews()
            item.repairInfoList!!.forEach {
                val subView = getSubView(qcViewId)
                // The QC items view is shown only when the record has a non-empty qcItemInfoList.
                if (it.qcItemInfoList != null && !it.qcItemInfoList.isNullOrEmpty()) {
                    subView.findViewById<QcItemsView>(R.id.qc_items_view).visibility = View.VISIBLE
                    subView.findViewById<QcItemsView>(R.id.qc_items_view).setData(it.qcItemInfoList!!)
                } else {
                    subView.findViewById<QcItemsView>(R.id.qc_items_view).visibility = View.GONE
                }
                subView.findViewById<TextView>(R.id.qc_staff_info).text = "检验人：${it.staffName}  ${formatRelativeTime(it.createTime)}"
                // A record adds to countNum only when shouldRepairQty is above zero; null or zero
                // hides its count instead.
                if (it.shouldRepairQty != null && it.shouldRepairQty!!.toDouble() > 0) {
                    subView.findViewById<TextView>(R.id.should_number_text).visibility = View.VISIBLE
                    subView.findViewById<TextView>(R.id.should_number_text).text = "${formatDecimal(it.shouldRepairQty, SystemConfigHelper.lengthOfQuantity)}"
                    countNum += it.shouldRepairQty!!
                } else subView.findViewById<TextView>(R.id.should_number_text).visibility = View.GONE
                subView.findViewById<TextView>(R.id.repair_total_num).text =
                    formatNumberUnit("${formatDecimal(it.jbkAmount, SystemConfigHelper.lengthOfQuantity)}/${formatDecimal(it.repairQty, SystemConfigHelper.lengthOfQuantity)}", unitName!!)

                // The remark icon appears when the record has attachments or a non-blank comment.
                if (it.attachments.isNullOrEmpty() && it.qcComments.isNullOrBlank()) {
                    subView.findViewById<ImageView>(R.id.remark_tip).visibility = View.GONE
                } else {
                    subView.findViewById<ImageView>(R.id.remark_tip).visibility = View.VISIBLE
                }

                // throttleFirst passes at most one click per second, and the lambda reports the
                // task and record captured in this bind.
                RxView.clicks(subView).throttleFirst(1, TimeUnit.SECONDS).subscribe { _ ->
                    itemClickListener?.onItemClick(item, it)
                }
                itemView.findViewById<LinearLayout>(R.id.qc_item_container).addView(subView)
            }

            // BigDecimal equality also compares scale, but countNum keeps its starting scale-0
            // value unless a positive amount was added. For example, records with shouldRepairQty
            // null and 0 show the finish mark and light background, while one record with 1.5
            // gives a white row.
            if (countNum == BigDecimal.ZERO) {
                itemView.findViewById<ImageView>(R.id.ic_mark_finish).visibility = View.VISIBLE
                itemView.setBackgroundResource(R.color.light_background)
            } else {
                itemView.findViewById<ImageView>(R.id.ic_mark_finish).visibility = View.GONE
                itemView.setBackgroundResource(android.R.color.white)
            }
        }
    }
}
