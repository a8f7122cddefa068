/*
 * Shows a list of pre-procedure work-report records as rows in a RecyclerView. Each row shows the
 * reporter and relative time, an optional remark block with text and a horizontal image strip, and
 * either QC quantities or plain reported quantities. When a record's snWorkReport is 1, tapping
 * the row opens SnHistoryActivity. Callers hand the records to setAll, and unitName is read
 * whenever a row binds, so set it before the data.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.PreProcedureDetail
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.formatRelativeTime
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.comm.adapters.ImageItemAdapter
import com.jaltero.modules.procedure.SnHistoryActivity
import com.jaltero.newcore.R
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import kotlinx.android.synthetic.main.item_pre_procedure_info.view.*

class PreProcedureRemarkAdapter(val context: Context) : RecyclerView.Adapter<PreProcedureRemarkAdapter.PreProcedureRemarkViewHolder>() {

    // Owned copy of the rows. setAll replaces its contents rather than keeping the caller's list.
    private val listData = ArrayList<PreProcedureDetail>()
    // Appended after every formatted quantity. Rows pick up a new value only when they are
    // rebound.
    var unitName = ""
    private var snWorkReport = 0

    // Clearing before adding keeps each call a full replacement, and notifyDataSetChanged rebinds
    // every visible row.
    fun setAll(list: List<PreProcedureDetail>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    // Only stores the value and does not refresh any rows.
    fun setSnWorkReport(snWorkReport: Int) {
        this.snWorkReport = snWorkReport
    }

    override fun onBindViewHolder(holder: PreProcedureRemarkViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreProcedureRemarkViewHolder {
        return PreProcedureRemarkViewHolder(parent)
    }

    override fun getItemCount(): Int = listData.size

    // An inner class, so each row reads the adapter's context, listData and unitName directly.
    inner class PreProcedureRemarkViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pre_procedure_info, parent, false)) {
        private var imageAdapter: ImageItemAdapter? = null

        /**
         * Runs once per holder, so the image strip's layout manager, spacing and adapter are
         * created once and reused across rebinds.
         */
        init {
            itemView.image_container.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // A colour of 0 is transparent, so the decoration adds only margin_8 of empty space
            // between images.
            itemView.image_container.addItemDecoration(VerticalDividerItemDecoration.Builder(context)
                    .sizeResId(R.dimen.margin_8)
                    .color(0)
                    .build())
            imageAdapter = ImageItemAdapter(context)
            itemView.image_container?.adapter = imageAdapter

            // Toggles the remark details open and closed
            RxView.clicks(itemView.switch_remark_view).subscribe {
                // The open or closed state is kept in the button's selected flag, and the remark
                // details follow it.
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
            val preProcedureDetail = listData[position]
            itemView.update_people_info?.text = "报工人：${preProcedureDetail.staffName}  ${(preProcedureDetail.createTime.formatRelativeTime())}"
            // The whole remark block is hidden only when the comments are null or blank and there
            // are no images; for example, comments of "  " with an empty image list hides it.
            if (preProcedureDetail.comments.isNullOrBlank() && (preProcedureDetail.images == null || preProcedureDetail.images!!.isEmpty())) {
                itemView.remark_layout.visibility = View.GONE
            } else {
                itemView.remark_layout.visibility = View.VISIBLE
                // Inside the remark block, the text and the images are shown or hidden
                // independently of each other.
                if (preProcedureDetail.comments.isNullOrBlank()) {
                    itemView.task_comments_view.visibility = View.GONE
                } else {
                    itemView.task_comments_view.visibility = View.VISIBLE
                    itemView.task_comments_text.text = preProcedureDetail.comments
                }

                if (preProcedureDetail.images != null && preProcedureDetail.images!!.isNotEmpty()) {
                    itemView.image_container.visibility = View.VISIBLE
                    // Replaces the images left by whichever record this holder showed before.
                    imageAdapter!!.setAll(preProcedureDetail.images!!)
                } else {
                    itemView.image_container.visibility = View.GONE
                }
            }

            // Any needQc value other than 1, including null, takes the plain-quantity branch.
            if (preProcedureDetail.needQc == 1) {
                itemView.qc_layout.visibility = View.VISIBLE
                itemView.update_number_text?.text = (preProcedureDetail.jbkAmt.formatDecimal(SystemConfigHelper.lengthOfQuantity)).formatNumberUnit(unitName)
                // The inspected total is qualified plus unqualified; for example, 8 + 2 gives 10,
                // formatted to lengthOfQuantity decimals with the unit. qualifiedQcAmt must be
                // non-null here or the !! throws.
                itemView.qc_number_text?.text = (preProcedureDetail.qualifiedQcAmt!! + preProcedureDetail.unQualifiedQcAmt).formatDecimal(SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unitName)
                itemView.qualified_number_text?.text = "合格品：${preProcedureDetail.qualifiedQcAmt.formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unitName"
                itemView.unqualified_number_text?.text = "次品：${preProcedureDetail.unQualifiedQcAmt.formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unitName"
                if (preProcedureDetail.assigneeInfos != null && preProcedureDetail.assigneeInfos!!.isNotEmpty()) {
                    val sb = StringBuilder()
                    // Each name is followed by two spaces, so the text ends with trailing spaces.
                    preProcedureDetail.assigneeInfos!!.forEach {
                        sb.append("${it.name}  ")
                    }
                    itemView.qc_staffs?.text = sb
                } else {
                    // Cleared so that a recycled row does not keep the previous record's names.
                    itemView.qc_staffs?.text = ""
                }
            } else {
                itemView.qc_layout.visibility = View.GONE
                // The reported total is qualifiedQty plus unqualifiedQty, and qualifiedQty must be
                // non-null.
                itemView.update_number_text?.text = (preProcedureDetail.qualifiedQty!! + preProcedureDetail.unqualifiedQty).formatDecimal(SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unitName)
            }

            if (preProcedureDetail.snWorkReport == 1) {
                itemView.ivStartPre.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    // A null needQc is passed on as 0.
                    context.startActivity(SnHistoryActivity.newIntent(context, preProcedureDetail.jobBookingRecId, preProcedureDetail.needQc ?: 0))
                }
            } else {
                itemView.ivStartPre.visibility = View.GONE
                // Both the listener and clickability are cleared so that a recycled row cannot
                // open the previous record's history.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
        }
    }
}
