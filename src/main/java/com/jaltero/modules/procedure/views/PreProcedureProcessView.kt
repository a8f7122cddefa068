/*
 * Builds a card listing the upstream procedures of a production step. setData clears the container
 * and shows or hides a red count taken from flowQty. It can also show a list of pending serial
 * numbers. It then inflates one row per PreProductsPSecInfo, with produced and inspected progress,
 * the planned time window, and the last booking and QC times. Tapping a row opens
 * PreProcedureRemarkActivity. The pending-SN block opens NeedProcessActivity only when it holds
 * more than five entries.
 */
package com.jaltero.modules.procedure.views

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.NewCoreApp
import com.jaltero.bean.PreProductsPSecInfo
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.formatRelativeTimeDuration
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.SnRecordsAdapterForDetail
import com.jaltero.newcore.R
import com.jaltero.procedure.module.NeedProcessActivity
import com.jaltero.procedure.module.PreProcedureRemarkActivity

import kotlinx.android.synthetic.main.pre_procedure_process.view.*

import java.math.BigDecimal
import java.util.Date
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
/**
 * @param waitSnRecords 待进行的SN号(已开新单，但是没到开始工序)
 */
class PreProcedureProcessView(context: Context?) : FrameLayout(context) {
    /**
     * Created lazily and reused across setData calls, so the recycler always gets the same
     * adapter; when the view's context is null it falls back to the application instance.
     */
    private val adapter by lazy {
        SnRecordsAdapterForDetail(context?: NewCoreApp.getInstance())
    }

    init {
        inflate(context, R.layout.pre_procedure_process, this)
    }

    fun setData(infos: List<PreProductsPSecInfo>, flowQty: BigDecimal?, unit: String?, isHour: Boolean, preHasSn: Int = 0, waitSnRecords: List<String> = emptyList(), snWorkReport: Int = 0) {
        // Removes rows from the previous call so repeated setData calls do not stack duplicate
        // rows.
        procedure_container.removeAllViews()

        val priorProcedureNum = flowQty
        val numberText = red_number
        // A null flowQty leaves red_number's visibility and text as they already were.
        if (priorProcedureNum !== null) {
            // toInt drops the fraction, so a flowQty of 0.5 becomes 0 and hides the badge.
            if (priorProcedureNum.toInt() === 0) {
                numberText.visibility = View.GONE
            } else {
                numberText.visibility = View.VISIBLE
                numberText.text = priorProcedureNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)
            }
        }

        // 待进行的SN号(已开新单，但是没到开始工序)
        if (snWorkReport == 1 && preHasSn == 1 && waitSnRecords.isNotEmpty()) {
            // The block appears only when SN reporting is on, the prior step uses SNs and there is
            // at least one waiting SN; failing any of these hides it.
            scRecordsLayout.visibility = View.VISIBLE
            snRecordsRecyclerView.layoutManager = LinearLayoutManager(context)
            snRecordsRecyclerView.adapter = adapter
            adapter.setData(waitSnRecords)

            // Up to five SNs are listed inline, for example 5 shows the list; with 6 or more the
            // inline list is hidden and the arrow is shown instead.
            if (waitSnRecords.size <= 5) {
                ivRightArror.visibility = View.GONE
                rvLayout.visibility = View.VISIBLE
            } else {
                ivRightArror.visibility = View.VISIBLE
                rvLayout.visibility = View.GONE
            }

            // Each call replaces the previous listener; with five or fewer SNs a click does
            // nothing because the list is already visible inline.
            startRecordList.setOnClickListener {
                if (waitSnRecords.size > 5) {
                    context.startActivity(NeedProcessActivity.newInstance(context, waitSnRecords))
                }
            }
        } else {
            scRecordsLayout.visibility = View.GONE
        }

        for (preInfo in infos) {
            // Inflated with a null parent, so the row's root layout attributes are ignored and
            // addView below supplies default layout params.
            val v = LayoutInflater.from(context).inflate(R.layout.item_pre_procedure, null)
            v.findViewById<TextView>(R.id.name_text).text = preInfo.name
            v.findViewById<TextView>(R.id.update_info_text).text = "已生产：${preInfo.jobBookAmt.formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unit"
            v.findViewById<TextView>(R.id.update_number_text).text = "${preInfo.ideallyProductNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unit"
            // ProgressBar takes Int, so both BigDecimal amounts are truncated; the !! throws if
            // either amount is null.
            v.findViewById<ProgressBar>(R.id.update_progress).max = preInfo.ideallyProductNum!!.toInt()
            v.findViewById<ProgressBar>(R.id.update_progress).progress = preInfo.jobBookAmt!!.toInt()
            v.findViewById<TextView>(R.id.time_text).text = formatRelativeTime(preInfo.planStartTime, preInfo.planEndTime, isHour)
            val now = Date(System.currentTimeMillis())
            // Times are in seconds, as the multiply by 1000 below shows. When start equals end,
            // the deadline moves to end + 86399, so with start = end = T the row turns red only
            // after T + 86399.
            val endTime = if (preInfo.planStartTime == preInfo.planEndTime) {
                preInfo.planEndTime!! + 24 * 60 * 60 - 1
            } else {
                preInfo.planEndTime
            }
            val endDate = Date(endTime!!*1000)
            // The time text turns red once the current time is past the deadline; otherwise it
            // uses the secondary colour.
            if (now.after(endDate)) {
                v.findViewById<TextView>(R.id.time_text).setTextColor(ContextCompat.getColor(context, R.color.text_red))
            } else {
                v.findViewById<TextView>(R.id.time_text).setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
            }

            if (preInfo.commentsTag == 1) {
                v.findViewById<ImageView>(R.id.remark_tip).visibility = View.VISIBLE
            } else {
                v.findViewById<ImageView>(R.id.remark_tip).visibility = View.GONE
            }

            // The relative booking time is shown only for a positive timestamp; null, zero or
            // negative hides the label.
            if (preInfo.lastJobBookingTime != null) {
                if (preInfo.lastJobBookingTime!! > 0L) {
                    v.findViewById<TextView>(R.id.update_time_text).text = formatRelativeTimeDuration(preInfo.lastJobBookingTime)
                } else {
                    v.findViewById<TextView>(R.id.update_time_text).visibility = View.GONE
                }
            } else {
                v.findViewById<TextView>(R.id.update_time_text).visibility = View.GONE
            }

            // Same rule as the booking time: a null or non-positive QC time hides the label.
            if (preInfo.lastQcTime != null) {
                if (preInfo.lastQcTime!! > 0L) {
                    v.findViewById<TextView>(R.id.qc_time_text).text = formatRelativeTimeDuration(preInfo.lastQcTime)
                } else {
                    v.findViewById<TextView>(R.id.qc_time_text).visibility = View.GONE
                }
            } else {
                v.findViewById<TextView>(R.id.qc_time_text).visibility = View.GONE
            }

            // Inspected progress is measured against the same ideal total as produced progress;
            // when needQc is not 1, all three QC widgets are hidden.
            if (preInfo.needQc == 1) {
                v.findViewById<TextView>(R.id.qc_info_text).text = "已检验：${preInfo.hasQcAmt.formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unit"
                v.findViewById<TextView>(R.id.qc_number_text).text = "${preInfo.ideallyProductNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}$unit"
                v.findViewById<ProgressBar>(R.id.qc_progress).max = preInfo.ideallyProductNum!!.toInt()
                v.findViewById<ProgressBar>(R.id.qc_progress).progress = preInfo.hasQcAmt!!.toInt()
            } else {
                v.findViewById<TextView>(R.id.qc_info_text).visibility = View.GONE
                v.findViewById<TextView>(R.id.qc_number_text).visibility = View.GONE
                v.findViewById<ProgressBar>(R.id.qc_progress).visibility = View.GONE
            }

            // throttleFirst ignores further taps within one second, so a quick double tap opens
            // the remark screen once.
            RxView.clicks(v).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        context.startActivity(PreProcedureRemarkActivity.newIntent(context, preInfo.productsPSecId, preInfo.name, unit, preHasSn))
                    }
            // Rows are appended in the order of infos.
            procedure_container.addView(v)
        }
    }
}
