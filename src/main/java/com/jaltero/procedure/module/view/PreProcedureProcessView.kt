/*
 * Rebuilds a list of per-procedure rows inside an inflated layout each time setData runs, showing
 * production and inspection progress for each task. setData first empties the container, then sets
 * the circulation total line, then inflates one row per task info, in list order. Each row gets
 * its texts, two progress bars, a deadline color, visibility for its optional lines, and a click
 * that opens the remark screen for that task. Since the container is cleared on every call,
 * repeated calls replace the rows rather than adding to them.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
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
import com.jaltero.procedure.module.PreProcedureRemarkActivity
import com.jaltero.procedure.module.adapter.SnRecordsAdapterForDetail
import com.jaltero.procedure.module.entities.PreProcedureTaskInfo
import com.jaltero.procedure.utils.DataFormatUtil

import java.math.BigDecimal
import java.util.Date

class PreProcedureProcessView : FrameLayout {
  private val adapter by lazy { SnRecordsAdapterForDetail(context) }

  constructor(context: Context) : super(context) {
    LayoutInflater.from(context).inflate(R.layout.pre_procedure_process, this)
  }

  @SuppressLint("SetTextI18n")
  fun setData(productiveQty: BigDecimal?,
              infos: List<PreProcedureTaskInfo>,
              unit: String?,
              isHour: Boolean,
              producdeQty: BigDecimal?,
              preHasSn: Int = 0) {

    (findViewById<LinearLayout>(R.id.procedure_container)).removeAllViews()

    val pd = findViewById<TextView>(R.id.tvCirculationCount)

    // A null productiveQty hides the total line whatever producdeQty holds.
    if (productiveQty != null) {
      // compareTo ignores scale, so any sum numerically equal to zero, such as 0.00, hides the
      // line. A null producdeQty gives null here, which keeps the line
      // visible.
      if (producdeQty?.add(productiveQty)?.compareTo(BigDecimal.ZERO) == 0) {
        pd.visibility = View.GONE
      } else {
        pd.visibility = View.VISIBLE
        // Shows the sum of both quantities, formatted to the configured number of quantity decimal
        // places.
        pd.text = "流转总数：${DataFormatUtil.formatDecimal(producdeQty?.add(productiveQty),
          SystemConfigHelper.lengthOfQuantity)}"
      }
    } else {
      pd.visibility = View.GONE
    }

    infos.forEach { info ->
      val item = LayoutInflater.from(context).inflate(R.layout.item_pre_procedure, null)
      item.findViewById<TextView>(R.id.name_text).text = info.procedureName
      item.findViewById<TextView>(R.id.update_info_text).text = "已生产：${formatDecimal(info.jobBookQty,
        SystemConfigHelper.lengthOfQuantity)}$unit"
      item.findViewById<TextView>(R.id.update_number_text).text = "${formatDecimal(info.maxProductiveQty,
        SystemConfigHelper.lengthOfQuantity)}$unit"
      // toInt drops the fraction, so a max of 10.5 with 10.2 booked gives max 10 and progress 10,
      // and the row counts as complete. Either value being null throws here.
      val total = info.maxProductiveQty!!.toInt()
      val has = info.jobBookQty!!.toInt()
      item.findViewById<ProgressBar>(R.id.update_progress).max = total
      item.findViewById<ProgressBar>(R.id.update_progress).progress = has
      // The bar uses the 06f drawable while booked is below max, and the green one once booked
      // reaches or passes it.
      if (total > has) {
        item.findViewById<ProgressBar>(R.id.update_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_06f)
      } else {
        item.findViewById<ProgressBar>(R.id.update_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_green)
      }
      item.findViewById<TextView>(R.id.time_text).text = formatRelativeTime(info.planStartTime, info.planEndTime, isHour)
      // Taken once per row, so rows built in the same call may compare against slightly different
      // instants.
      val currentDate = Date(System.currentTimeMillis())
      var planEndTime = info.planEndTime
      // a plan that starts and ends at the same time lasts until the end of that day
      if (info.planStartTime == info.planEndTime) planEndTime += 60 * 60 * 24 - 1
      // Plan times are in seconds, so they are scaled to milliseconds for Date. With start and end
      // both at 1000, the end becomes 87399 and the text turns red only after that second.
      if (currentDate.after(Date(planEndTime * 1000))) {
        item.findViewById<TextView>(R.id.time_text).setTextColor(ContextCompat.getColor(context!!, R.color.text_red))
      } else {
        item.findViewById<TextView>(R.id.time_text).setTextColor(ContextCompat.getColor(context!!, R.color.secondary_text))
      }

      // The remark tip is shown only when the task has no comments yet.
      if (!info.hasComments) {
        item.findViewById<ImageView>(R.id.remark_tip).visibility = View.VISIBLE
      } else {
        item.findViewById<ImageView>(R.id.remark_tip).visibility = View.GONE
      }

      // A non-positive booking time means nothing has been booked, so the line is hidden instead
      // of showing a relative time.
      if (info.lastJobBookingTime > 0) {
        item.findViewById<TextView>(R.id.update_time_text).text = formatRelativeTimeDuration(info.lastJobBookingTime)
      } else {
        item.findViewById<TextView>(R.id.update_time_text).visibility = View.GONE
      }

      // Same rule as the booking time, applied to the last inspection time.
      if (info.lastQCTime > 0) {
        item.findViewById<TextView>(R.id.qc_time_text).text = formatRelativeTimeDuration(info.lastQCTime)
      } else {
        item.findViewById<TextView>(R.id.qc_time_text).visibility = View.GONE
      }

      if (info.needQC) {
        item.findViewById<TextView>(R.id.qc_info_text).text = "已检验：${formatDecimal(info.hasQCQty,
          SystemConfigHelper.lengthOfQuantity)}$unit"
        item.findViewById<TextView>(R.id.qc_number_text).text = "${formatDecimal(info.qcPlanQty,
          SystemConfigHelper.lengthOfQuantity)}$unit"
        // The inspection bar's max is the booked quantity, not qcPlanQty, so it measures inspected
        // against produced. Both values are truncated the same way as above.
        val qcTotal = info.jobBookQty.toInt()
        val qcHas = info.hasQCQty.toInt()
        item.findViewById<ProgressBar>(R.id.qc_progress).max = qcTotal
        item.findViewById<ProgressBar>(R.id.qc_progress).progress = qcHas
        if (qcTotal > qcHas) {
          item.findViewById<ProgressBar>(R.id.qc_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_06f)
        } else {
          item.findViewById<ProgressBar>(R.id.qc_progress).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progressbar_color_green)
        }
      } else {
        // Without inspection, all three inspection views are hidden, so only the production part
        // of the row stays visible.
        item.findViewById<TextView>(R.id.qc_info_text).visibility = View.GONE
        item.findViewById<TextView>(R.id.qc_number_text).visibility = View.GONE
        item.findViewById<ProgressBar>(R.id.qc_progress).visibility = View.GONE
      }

      DelayClick(item).onClick {
        // The click passes the task id, the name, the shared unit and preHasSn (0 unless the
        // caller gives one) to the remark screen's intent.
        context.startActivity(PreProcedureRemarkActivity.newIntent(context, info.procedureTaskId, info.procedureName, unit, preHasSn))
      }
      // Rows are appended in the order of infos.
      findViewById<LinearLayout>(R.id.procedure_container).addView(item)
    }
  }
}
