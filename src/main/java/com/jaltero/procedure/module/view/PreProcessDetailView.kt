/*
 * Fills the shared process detail layout with one pre-procedure's figures; any of the three
 * constructors inflates that layout before initView can look up its views. initView reads
 * quantities from the detail bean and the task, shows or hides the flow, QC and WIP-in rows, and
 * sets the name, planned time, overdue coloring and a RoundProcessView progress ring. The overdue
 * test is computed once from the plan end time and drives both the time text color and the ring
 * color. When the task is null, only the flow row and the two always-hidden WIP rows are touched,
 * so the rest keeps whatever the layout last showed.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.PreProcedureTaskInfo
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.widgets.RoundProcessView
import java.math.BigDecimal
import java.util.Date

class PreProcessDetailView : ConstraintLayout, ProcessDetailInterface {

    @SuppressLint("SetTextI18n")
    override fun initView(data: ProcedureDetailNewBean, it: PreProcedureTaskInfo?) {
        // Prepare and return WIP rows are hidden for a pre-procedure whatever the data holds.
        findViewById<TextView>(R.id.tvWipPrepare).visibility = View.GONE
        findViewById<TextView>(R.id.tvWipReturn).visibility = View.GONE
        // 流转
        if (data.producedQty != null) {
            // The flow quantity is produced plus productive, and a sum of zero or less hides the
            // row: 5 and -5 give 0 and hide it, while 3 and 2 show the row with the formatted 5.
            if (data.producedQty!!.add(data.productiveQty) <= BigDecimal.ZERO)
                findViewById<TextView>(R.id.tvNextProcessQty)?.visibility = View.GONE
            else {
                findViewById<TextView>(R.id.tvNextProcessQty)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNextProcessQty)?.text = "流转${formatDecimal(data.producedQty!!.add(data.productiveQty))}"
            }
        } else
            findViewById<TextView>(R.id.tvNextProcessQty)?.visibility = View.GONE
        if (it != null) {
            // 工序名称
            findViewById<TextView>(R.id.tvProcessName).text = "前置·${it.procedureName}"
            // 执行时间
            findViewById<TextView>(R.id.tvProcessTime).text = formatRelativeTime(it.planStartTime, it.planEndTime, data.useHour)
            val nowDate = Date(System.currentTimeMillis())
            // Plan times are in seconds. When start equals end, the plan is treated as lasting
            // until that time plus 86,399 seconds, so 1,000 becomes 87,399 and then 87,399,000 ms.
            // A single-point plan is therefore not overdue until just under a day later.
            val planEndDate = Date((if (it.planStartTime == it.planEndTime) (it.planEndTime + 60 * 60 * 24 - 1) else it.planEndTime) * 1000)
            if (nowDate.after(planEndDate))
                findViewById<TextView>(R.id.tvProcessTime).setTextColor(ContextCompat.getColor(context, R.color.text_red))
            else
                findViewById<TextView>(R.id.tvProcessTime).setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
            // 报工数量
            findViewById<TextView>(R.id.tvSubmitQty).text = "${formatDecimal(it.jobBookQty)}/${formatDecimal(it.maxProductiveQty)}"
            // Missing quantities count as zero for the ring, so a task with neither value passes
            // the current >= total test below.
            val total = it.maxProductiveQty ?: BigDecimal.ZERO
            val current = it.jobBookQty ?: BigDecimal.ZERO
            // Overdue takes precedence: 10 of 10 booked is green only while the plan end has not
            // passed, and red after it. Anything below total that is not overdue gets the fixed
            // parsed color.
            val color = if (nowDate.after(planEndDate)) {
                Color.RED
            } else if (current >= total)
                Color.GREEN
            else
                Color.parseColor("#FF006FFF")
            findViewById<RoundProcessView>(R.id.processView).setProcess(total, current, color)
            // The QC row appears only when the task needs QC, showing checked over planned
            // quantity with the product unit.
            if (it.needQC) {
                findViewById<TextView>(R.id.tvQCQty).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvQCQty)?.text = "已检/计划：${formatDecimal(it.hasQCQty)}/${formatDecimal(it.qcPlanQty)} ${data.product?.unit}"
            } else {
                findViewById<TextView>(R.id.tvQCQty).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tvWipInQty).visibility
            // Converting to double makes a null, 0 or 0.00 apply quantity all hide the row; any
            // other value shows confirmed over applied quantity.
            if ((it.wipApplyQty?.toDouble() ?: 0.0) == 0.0)
                findViewById<TextView>(R.id.tvWipInQty)?.visibility = View.GONE
            else {
                findViewById<TextView>(R.id.tvWipInQty)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvWipInQty)?.text = "半成品入库/申请：${formatDecimal(it.wipConfirmQty)}/${formatDecimal(it.wipApplyQty)} ${data.product?.unit}"
            }
        }
    }

    /**
     * Each constructor inflates the same layout into this view, so the views initView looks up
     * exist right after construction.
     */
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.layout_process_detail, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_process_detail, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_process_detail, this)
    }

}
