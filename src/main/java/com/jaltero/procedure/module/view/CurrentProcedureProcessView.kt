/*
 * Builds a card showing the current procedure's progress from one ProcedureDetailNewBean,
 * inflating its layout once at construction and rebuilding the row each time setData is called.
 * setData shows the red count badge and, when serial-number records are waiting, a short inline
 * list or an arrow that opens NeedProcessActivity for longer lists. It then inflates a single
 * procedure row with report and plan quantities, a progress bar, plan time coloured by deadline,
 * and an optional quality-check section. Tapping the row calls the OnProcessTaskHistory callback,
 * which the host assigns through the property or the setter.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.formatRelativeTimeDuration
import com.jaltero.procedure.module.NeedProcessActivity
import com.jaltero.procedure.module.adapter.SnRecordsAdapterForDetail
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean

import java.util.Date

class CurrentProcedureProcessView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.procedure_current_procedure_process, this)
    }

    /**
     * Host callback for row taps; while null, tapping the row does nothing.
     */
    var onProcessTaskHistory: OnProcessTaskHistory? = null
    /**
     * Created on first use and reused by later setData calls, so the RecyclerView keeps the same
     * adapter instance.
     */
    private val adapter: SnRecordsAdapterForDetail by lazy {
        SnRecordsAdapterForDetail(context)
    }

    @SuppressLint("SetTextI18n")
    fun setData(procedureProductData: ProcedureDetailNewBean?) {
        // Clearing first means repeated setData calls replace the procedure row instead of
        // stacking a new one under the old.
        this.findViewById<LinearLayout>(R.id.currentProcedureContainer).removeAllViews()
        val redNumberView = this.findViewById<TextView>(R.id.currentRedNumber)
        // A null productiveQty leaves the badge as the previous call set it; a value that
        // truncates to 0 (such as 0.4) hides the badge.
        procedureProductData?.productiveQty?.let {
            if (it.toInt() == 0) {
                redNumberView.visibility = View.GONE
            } else {
                redNumberView.visibility = View.VISIBLE
                redNumberView.text = it.formatDecimal(SystemConfigHelper.lengthOfQuantity)
            }
        }
        // The serial-number section appears only when all three conditions hold; an empty
        // waitSNRecords hides it even if the other two flags are true.
        if (procedureProductData?.snWorkReport!! && procedureProductData.preHasSN && procedureProductData.waitSNRecords.isNotEmpty()) {
            this.findViewById<LinearLayout>(R.id.scRecordsLayout).visibility = View.VISIBLE
            this.findViewById<RecyclerView>(R.id.snRecordsRecyclerView).layoutManager = LinearLayoutManager(context)
            this.findViewById<RecyclerView>(R.id.snRecordsRecyclerView).adapter = adapter
            adapter.setData(procedureProductData.waitSNRecords)
            // With at most 5 records the list is shown inline with no arrow; with 6 or more the
            // inline list is hidden and the arrow points to the full-screen list.
            if (procedureProductData.waitSNRecords.size <= 5) {
                this.findViewById<ImageView>(R.id.ivRightArror).visibility = View.GONE
                this.findViewById<LinearLayout>(R.id.rvLayout).visibility = View.VISIBLE
            } else {
                this.findViewById<ImageView>(R.id.ivRightArror).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(R.id.rvLayout).visibility = View.GONE
            }
            // The listener is set in both cases, but the size check makes it a no-op for 5 or
            // fewer records.
            this.findViewById<LinearLayout>(R.id.startRecordList).setOnClickListener {
                if (procedureProductData.waitSNRecords.size > 5) {
                    context.startActivity(NeedProcessActivity.newInstance(context, procedureProductData.waitSNRecords))
                }
            }
        } else {
            this.findViewById<LinearLayout>(R.id.scRecordsLayout).visibility = View.GONE
        }
        // Without both quantities no row is added, so the container stays empty while the badge
        // and serial-number section keep their state; past this check both are smart-cast to
        // non-null.
        if (procedureProductData.producedQty == null || procedureProductData.planQty == null) {
            return
        }
        val procedureView = LayoutInflater.from(context).inflate(R.layout.item_pre_procedure, null)
        procedureView.findViewById<TextView>(R.id.name_text).text = procedureProductData.procedureName

        procedureView.findViewById<TextView>(R.id.update_info_text).text = "已报工：${procedureProductData.producedQty.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${procedureProductData.product?.unit}"
        procedureView.findViewById<TextView>(R.id.update_number_text).text = "计划数${procedureProductData.planQty.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${procedureProductData.product?.unit}"

        // Both quantities are truncated to Int for the ProgressBar, e.g. planQty 10.0 and
        // producedQty 4.5 give max 10 and progress 4.
        val planQuantity = procedureProductData.planQty.toInt()
        val producedQuantity = procedureProductData.producedQty.toInt()

        procedureView.findViewById<ProgressBar>(R.id.update_progress).max = planQuantity
        procedureView.findViewById<ProgressBar>(R.id.update_progress).progress = producedQuantity
        // Blue-styled drawable while production is below plan, green once produced reaches or
        // passes plan (4 of 10 is blue, 10 of 10 is green).
        if (planQuantity > producedQuantity) {
            procedureView.findViewById<ProgressBar>(R.id.update_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_06f)
        } else {
            procedureView.findViewById<ProgressBar>(R.id.update_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_green)
        }

        procedureView.findViewById<TextView>(R.id.time_text).text = formatRelativeTime(procedureProductData.planStartTime, procedureProductData.planEndTime, procedureProductData.useHour)

        val systemTime = Date(System.currentTimeMillis())
        // Times are seconds (multiplied by 1000 for Date); when start equals end, 86399 seconds
        // are added, e.g. end 1000 becomes 87399, so a single-point plan stays on time until a day
        // later less one second.
        val endTime = if (procedureProductData.planStartTime == procedureProductData.planEndTime)
            procedureProductData.planEndTime + 86399 else procedureProductData.planEndTime
        val lastTime = Date(endTime * 1000)
        // The time text turns red only after the current time passes that deadline; otherwise it
        // uses the secondary colour.
        if (systemTime.after(lastTime)) {
            procedureView.findViewById<TextView>(R.id.time_text).setTextColor(ContextCompat.getColor(context, R.color.text_red))
        } else {
            procedureView.findViewById<TextView>(R.id.time_text).setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
        }
        procedureView.findViewById<ImageView>(R.id.remark_tip).visibility = View.GONE

        // A null or non-positive last report time hides the text rather than formatting a duration
        // from it.
        if (procedureProductData.lastJobBookingTime != null && procedureProductData.lastJobBookingTime > 0) {//上次报工时间
            procedureView.findViewById<TextView>(R.id.update_time_text).text = formatRelativeTimeDuration(procedureProductData.lastJobBookingTime)
        } else {
            procedureView.findViewById<TextView>(R.id.update_time_text).visibility = View.GONE
        }
        if (procedureProductData.needQC) {
            procedureView.findViewById<TextView>(R.id.qc_info_text).text = "已检验：${procedureProductData.hasQCQty.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${procedureProductData.product?.unit}"
            procedureView.findViewById<TextView>(R.id.qc_number_text).text = "${procedureProductData.qcPlanQty.formatDecimal(SystemConfigHelper.lengthOfQuantity)}${procedureProductData.product?.unit}"

            // The quality-check bar measures checked quantity against produced quantity, not plan,
            // both truncated to Int as above.
            val producedQuantityQC = procedureProductData.producedQty.toInt()
            val hasQCQuantity = procedureProductData.hasQCQty!!.toInt()

            procedureView.findViewById<ProgressBar>(R.id.qc_progress).max = producedQuantityQC
            procedureView.findViewById<ProgressBar>(R.id.qc_progress).progress = hasQCQuantity

            if (producedQuantityQC > hasQCQuantity) {
                procedureView.findViewById<ProgressBar>(R.id.qc_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_06f)
            } else {
                procedureView.findViewById<ProgressBar>(R.id.qc_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_green)
            }
            // The time text is set VISIBLE explicitly here, matching the GONE in the else branch.
            if (procedureProductData.lastQCTime > 0) {//上次质检时间
                procedureView.findViewById<TextView>(R.id.qc_time_text).visibility = View.VISIBLE
                procedureView.findViewById<TextView>(R.id.qc_time_text).text = formatRelativeTimeDuration(procedureProductData.lastQCTime)
            } else {
                procedureView.findViewById<TextView>(R.id.qc_time_text).visibility = View.GONE
            }
        } else {
            // Without quality checking the whole check block is hidden, leaving only the report
            // progress in the row.
            procedureView.findViewById<TextView>(R.id.qc_time_text).visibility = View.GONE
            procedureView.findViewById<TextView>(R.id.qc_info_text).visibility = View.GONE
            procedureView.findViewById<TextView>(R.id.qc_number_text).visibility = View.GONE
            procedureView.findViewById<ProgressBar>(R.id.qc_progress).visibility = View.GONE
        }

        // Every row tap goes through onProcessTaskHistory as it is at tap time, so a callback set
        // after setData still receives taps.
        DelayClick(procedureView).onClick {
            onProcessTaskHistory?.setClickTaskHistory()
        }
        this.findViewById<LinearLayout>(R.id.currentProcedureContainer).addView(procedureView)
    }

    /**
     * Equivalent to assigning onProcessTaskHistory directly; a later call replaces the earlier
     * callback.
     */
    fun setOnClickProcessTaskHistory(task: OnProcessTaskHistory) {
        this.onProcessTaskHistory = task
    }

    /**
     * Implemented by the host to react when the procedure row is tapped.
     */
    interface OnProcessTaskHistory {
        fun setClickTaskHistory()
    }
}
