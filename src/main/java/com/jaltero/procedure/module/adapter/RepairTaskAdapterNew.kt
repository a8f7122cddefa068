/*
 * Shows repair tasks as a mixed list in which each bean's type picks the row kind: 0 gives a staff
 * summary row, and any other value gives a rework row with quantities, QC results and a repair
 * button. setAll replaces the data, and unitName supplies the unit text at bind time. The listener
 * given to setOnItemClickListener receives the task item and task info when a repair button is
 * tapped. Rows are created by view type in onCreateViewHolder and filled from listData by position
 * in onBindViewHolder.
 */
package com.jaltero.procedure.module.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.RepairTaskBean
import com.jaltero.procedure.module.entities.RepairTaskInfo
import com.jaltero.procedure.module.entities.RepairTaskItem
import java.math.BigDecimal

class RepairTaskAdapterNew(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val qcViewId = "qcTaskView"
    private var itemClickListener:OnAdapterItemClickListener? = null
    private val listData = arrayListOf<RepairTaskBean>()
    /**
     * Read only while rows are bound, so set it before setAll or before the next redraw for it to
     * appear.
     */
    var unitName = ""


    fun setAll(list: List<RepairTaskBean>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(l: OnAdapterItemClickListener) {
        itemClickListener = l
    }


    /**
     * Holders are cast with as?, so if a holder's kind does not match the bean type at this
     * position, the row is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder as? StaffInfoHolder)?.update(position)
        } else {
            (holder as? ReworkViewHolder)?.update(position)
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) StaffInfoHolder(parent) else ReworkViewHolder(parent)
    }


    /**
     * The bean's own type decides the layout: onCreateViewHolder maps 0 to StaffInfoHolder and
     * every other value to ReworkViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return listData[position].type
    }



    inner class ReworkViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
            LayoutInflater.from(this@RepairTaskAdapterNew.context).inflate(R.layout.pd_item_repair_production, parent, false)) {
        init {
            // Attached once per holder, this listener finds its bean through the button's tag,
            // which update resets on every bind. It calls back only when the tag is a
            // RepairTaskBean with a non-null taskInfo, and it does nothing when no listener has
            // been set.
            this.itemView.findViewById<Button>(R.id.btRepair).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val bean = view.tag as? RepairTaskBean
                    val taskInfo = bean?.taskInfo
                    if (bean != null && taskInfo != null) {
                        itemClickListener?.onItemClick(bean.taskItem,taskInfo)
                    }
                }
            })
        }

        @SuppressLint("SetTextI18n", "InflateParams")
        fun update(position: Int) {
            val bean = listData[position]
            val taskInfo = bean.taskInfo
            this.itemView.findViewById<Button>(R.id.btRepair).apply {
                tag = bean
            }
            this.itemView.findViewById<View>(R.id.taskDivide).visibility = if (bean.showDivideLine) View.VISIBLE else View.GONE
            // A bean whose taskInfo is null gets an empty row with the repair button disabled.
            if (taskInfo == null) {
                itemView.findViewById<TextView>(R.id.tvNameAndTime).text = ""
                itemView.findViewById<TextView>(R.id.tvShouldNumberText).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvTotalNumber).text = ""
                itemView.findViewById<LinearLayout>(R.id.qcInfoContainer).removeAllViews()
                this.itemView.findViewById<Button>(R.id.btRepair).isEnabled = false
            } else {
                itemView.findViewById<TextView>(R.id.tvNameAndTime).text = taskInfo.staffName + formatRelativeTime(taskInfo.createTime)
                // Starts at zero and grows only when shouldRepairQty is positive, so it ends as
                // either zero or that quantity. The result later decides whether the repair button
                // is enabled.
                var shouldRepairQtyTotal = BigDecimal.valueOf(0)
                if(taskInfo.shouldRepairQty != null  && taskInfo.shouldRepairQty!!.toDouble() > 0) {
                    itemView.findViewById<TextView>(R.id.tvShouldNumberText).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvShouldNumberText).text = formatDecimal(taskInfo.shouldRepairQty)
                    shouldRepairQtyTotal = shouldRepairQtyTotal.add(taskInfo.shouldRepairQty)
                }else {
                    itemView.findViewById<TextView>(R.id.tvShouldNumberText).visibility = View.GONE }

                // Joins the formatted jbkAmount and repairQty with a slash. For example, 10 and 4
                // give "10/4", which formatNumberUnit then combines with unitName.
                itemView.findViewById<TextView>(R.id.tvTotalNumber).text =
                        formatNumberUnit(formatDecimal(taskInfo.jbkAmount) + "/" + formatDecimal(taskInfo.repairQty),unitName)
                //添加qc任务
                itemView.findViewById<LinearLayout>(R.id.qcInfoContainer).removeAllViews()
                // The container is cleared first because holders are recycled; without that, QC
                // views from an earlier bound row would remain. A new view is inflated for each QC
                // item.
                taskInfo.qcItemInfoList?.forEach { qcItem->
                        val qcView = LayoutInflater.from(context).inflate(R.layout.pd_item_qc_item, null,false).apply {
                          findViewById<TextView>(R.id.tvQcName).text = qcItem.name +":"
                          findViewById<TextView>(R.id.tvQcValue).text = formatDecimal(qcItem.actualResult)
                          // The full standard with max, standard and min values is shown only when
                          // dataType is not 1 and all three bounds are present. Otherwise only the
                          // requirements text is shown.
                          if (qcItem.dataType != 1 && qcItem.maxValue != null && qcItem.standardValue != null && qcItem.minValue != null) {
                             findViewById<TextView>(R.id.tvQcStandard).text = context.getString(R.string.qc_info, qcItem.requirements, formatDecimal(qcItem.maxValue), formatDecimal(qcItem.standardValue), formatDecimal(qcItem.minValue))
                          }else {
                                findViewById<TextView>(R.id.tvQcStandard).text = context.getString(R.string.qc_info_, qcItem.requirements)
                          }
                            // Status 1 shows the actual value in red; any other status uses the
                            // normal text color.
                            if(qcItem.status == 1) {
                                findViewById<TextView>(R.id.tvQcValue).setTextColor(ContextCompat.getColor(this@RepairTaskAdapterNew.context, R.color.text_red))
                            }else {
                                findViewById<TextView>(R.id.tvQcValue).setTextColor(ContextCompat.getColor(this@RepairTaskAdapterNew.context, R.color.text_color_333))
                            }
                        }
                    this.itemView.findViewById<LinearLayout>(R.id.qcInfoContainer).addView(qcView)
                }
                // Enabled only when a positive shouldRepairQty was added above. For example, 3
                // gives a total of 3 and an enabled button, while null or 0 leaves the total at
                // zero and the button disabled.
                this.itemView.findViewById<Button>(R.id.btRepair).isEnabled = shouldRepairQtyTotal != BigDecimal.ZERO
            }
        }
    }

    inner class StaffInfoHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(this@RepairTaskAdapterNew.context).inflate(R.layout.pd_item_repair_list, parent, false)) {

        fun update(position: Int) {
            // Inside apply, staffName, jbkAmount and createTime come from the bean's taskItem,
            // while context and unitName are the adapter's.
            listData[position].taskItem.apply {
                this@StaffInfoHolder.itemView.findViewById<TextView>(R.id.tvStaffName).text = staffName
                this@StaffInfoHolder.itemView.findViewById<TextView>(R.id.tvJbkAmount).text = context.getString(R.string.jbk_amount, formatDecimal(jbkAmount),unitName)
                this@StaffInfoHolder.itemView.findViewById<TextView>(R.id.tvTime).text = formatRelativeTime(createTime)
            }
        }

    }

    /**
     * Called with the bean's taskItem together with its taskInfo, which is never null at the time
     * of the call.
     */
    interface OnAdapterItemClickListener {
        fun onItemClick(taskItem: RepairTaskItem, taskInfo: RepairTaskInfo)
    }
}
