/*
 * Fills work-report detail rows, showing each record's reporter and time, any remarks and images,
 * and its quantities. setAll replaces the backing list and refreshes, then each view holder's
 * update reads the record at its position. Each holder owns a horizontal image list whose adapter
 * is created once and refilled on every bind. Rows with needQc equal to 1 show QC amounts and
 * assignee names, while other rows show the summed qualified and unqualified quantities. All
 * quantity texts end with unitName, so set it before data arrives.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.PreProcedureDetail
import kotlinx.android.synthetic.main.procedure_item_pre_procedure_info.view.*

/**
 * 报工明细
 */
class PreProcedureRemarkAdapter(private val context: Context) : RecyclerView.Adapter<PreProcedureRemarkAdapter.PreProcedureRemarkViewHolder>() {

    // The adapter's own list: setAll copies entries into it, so the caller's list object is not
    // kept.
    private val listData: MutableList<PreProcedureDetail> = mutableListOf()
    // Read only at bind time, so a new value shows on rows bound after the change, such as after
    // the next setAll.
    var unitName = ""
    private var snWorkReport = 0

    fun setSnWorkReport(snWorkReport: Int) {
        this.snWorkReport = snWorkReport
    }

    // Clear then copy, so an empty input empties the view; notifyDataSetChanged makes every
    // visible row rebind.
    fun setAll(list: List<PreProcedureDetail>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PreProcedureRemarkViewHolder, position: Int) {
        holder.update(position)
    }

    // viewType is ignored because every row uses the same layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PreProcedureRemarkViewHolder(parent)

    override fun getItemCount(): Int {
        return listData.size
    }

    // Declared inner so it can read the adapter's context, listData and unitName.
    inner class PreProcedureRemarkViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.procedure_item_pre_procedure_info, parent, false)) {
        private var imageAdapter: ImageItemAdapter? = null

        /**
         * The nested image list is set up once per holder, not per bind, so a recycled holder
         * keeps the same layout manager, divider and adapter.
         */
        init {
            itemView.image_container.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // A transparent divider sized by margin_8 acts only as spacing between images.
            itemView.image_container.addItemDecoration(VerticalDividerItemDecoration.Builder(context).sizeResId(R.dimen.margin_8).color(Color.TRANSPARENT).build())
            imageAdapter = ImageItemAdapter(context)
            itemView.image_container.adapter = imageAdapter
            // The switch's selected state and the visibility of remark_info_layout are flipped
            // together, so they always match after a click.
            DelayClick(itemView.switch_remark_view).onClick {
                if (itemView.switch_remark_view.isSelected) {
                    itemView.switch_remark_view.isSelected = false
                    itemView.remark_info_layout.visibility = View.GONE
                } else {
                    itemView.switch_remark_view.isSelected = true
                    itemView.remark_info_layout.visibility = View.VISIBLE
                }
            }
        }

        fun update(position: Int) {
            val pre = listData[position]
            itemView.update_people_info.text = "报工人：${pre.staffName}  ${pre.createTime.formatRelativeTime()}"
            val images = pre.images
            // The whole remark block is hidden only when comments are null or blank and there are
            // no images. For example, comments of " " with a null image list hide it.
            if (pre.comments.isNullOrBlank() && (images == null || images.isEmpty())) {
                itemView.remark_layout.visibility = View.GONE
            } else {
                itemView.remark_layout.visibility = View.VISIBLE
                //设置备注信息
                if (pre.comments.isNullOrBlank()) {
                    itemView.task_comments_view.visibility = View.GONE
                } else {
                    itemView.task_comments_view.visibility = View.VISIBLE
                    itemView.task_comments_text.text = pre.comments
                }

                //设置图片列表信息
                if (images != null && images.isNotEmpty()) {
                    itemView.image_container.visibility = View.VISIBLE
                    imageAdapter!!.setAll(images)
                } else {
                    itemView.image_container.visibility = View.GONE
                }
            }
            if (pre.needQc == 1) {//QC
                itemView.qc_layout.visibility = View.VISIBLE
                itemView.update_number_text.text = (pre.jbkAmt).formatDecimal(SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unitName)
                // Checked total is qualifiedQcAmt plus unQualifiedQcAmt, e.g. 8 and 2 show 10 with
                // the unit; a null qualifiedQcAmt throws here.
                itemView.qc_number_text.text = (pre.qualifiedQcAmt!!.add(pre.unQualifiedQcAmt)).formatDecimal(SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unitName)
                itemView.qualified_number_text.text = "合格品：${(pre.qualifiedQcAmt).formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unitName"
                itemView.unqualified_number_text.text = "次品：${(pre.unQualifiedQcAmt).formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unitName"
                // Names are joined with two spaces after each, e.g. "A  B  ".
                val me = pre.assigneeInfos
                if (me != null && me.isNotEmpty()) {
                    val sb = StringBuilder()
                    me.forEach {
                        val name = it.name
                        sb.append("$name  ")
                    }
                    itemView.qc_staffs.text = sb
                } else {
                    // Cleared so a recycled holder does not keep the previous row's names.
                    itemView.qc_staffs.text = ""
                }
            } else {//非QC
                itemView.qc_layout.visibility = View.GONE
                // Non-QC rows report qualifiedQty plus unqualifiedQty; a null qualifiedQty throws
                // here.
                itemView.update_number_text.text = (pre.qualifiedQty!!.add(pre.unqualifiedQty)).formatDecimal(SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unitName)
            }
            // Uses the record's own snWorkReport field, not the adapter-level value set through
            // setSnWorkReport.
            if (pre.snWorkReport == 1) {
                itemView.ivStartPre.visibility = View.VISIBLE
                itemView.setOnClickListener {
                }
            } else {
                itemView.ivStartPre.visibility = View.GONE
            }
        }
    }

}
