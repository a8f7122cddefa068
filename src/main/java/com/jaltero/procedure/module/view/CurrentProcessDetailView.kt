/*
 * Fills the inflated process-detail layout with one procedure's figures: its name, produced
 * against planned quantity, planned time, a progress bar, and optional QC, work-in-progress return
 * and work-in-progress pick lines. The three constructors only inflate the layout, so initView
 * must then be called with the data. initView sets the visibility of every optional view each
 * time, so calling it again with new data replaces the earlier state. The planned end time sets
 * both the time text colour and the progress colour, so both turn red together once the due moment
 * has passed.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.PreProcedureTaskInfo
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import kotlinx.android.synthetic.main.layout_process_detail.view.*

import java.math.BigDecimal
import java.util.Date

class CurrentProcessDetailView : ConstraintLayout, ProcessDetailInterface {

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_process_detail, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_process_detail, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_process_detail, this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(data: ProcedureDetailNewBean, it: PreProcedureTaskInfo?) {
        tvGotoRecord.visibility = View.GONE
        tvWipInQty.visibility = View.GONE
        tvProcessName.text = "本道·${data.procedureName}"
        tvSubmitQty.text = "${data.producedQty.formatDecimal()}/${data.planQty.formatDecimal()}"
        tvProcessTime.text = formatRelativeTime(data.planStartTime, data.planEndTime, data.useHour)
        val now = Date(System.currentTimeMillis())
        // a task planned within a single day counts as due at the end of that day
        val endTime = if (data.planStartTime == data.planEndTime)
            (data.planEndTime + 24 * 60 * 60 - 1)
        else
            data.planEndTime
        // planEndTime is in seconds, hence the factor of 1000. Example: planStartTime =
        // planEndTime = 1000 gives endTime 87399, which is 86399 seconds (one day minus one
        // second) later.
        val end = Date(endTime * 1000)
        if (now.after(end)) {
            tvProcessTime.setTextColor(ContextCompat.getColor(context!!, R.color.text_red))
        } else {
            tvProcessTime.setTextColor(ContextCompat.getColor(context!!, R.color.secondary_text))
        }
        // Missing quantities fall back to one. When both are null, the comparison below is 1 >= 1,
        // so the bar turns green unless the task is overdue.
        val producedQty = data.producedQty ?: BigDecimal.ONE
        val planQty = data.planQty ?: BigDecimal.ONE
        // Overdue is checked before complete: 100 produced of 100 planned still shows red once the
        // end has passed.
        val color = when {
            now.after(end) -> Color.RED
            producedQty >= planQty -> Color.GREEN
            else -> Color.parseColor("#FF006FFF")
        }
        processView.setProcess(planQty, producedQty, color)
        if (data.needQC) {
            tvQCQty.visibility = View.VISIBLE;
            tvQCQty.text = "已检/计划：${data.hasQCQty.formatDecimal()}/${data.qcPlanQty.formatDecimal()} ${data.product?.unit}"
        } else {
            tvQCQty.visibility = View.GONE;
        }
        // The return and pick lines appear only when their applied quantity is non-zero; a null
        // applied quantity counts as zero and hides the line.
        if ((data.wipReturnApplyQty ?: BigDecimal.ZERO).toDouble() == 0.0) {
            tvWipReturn.visibility = View.GONE

        } else {
            tvWipReturn.visibility = View.VISIBLE
            tvWipReturn.text = "半成品还料/申请：${data.wipReturnConfirmQty.formatDecimal()}/${data.wipReturnApplyQty} ${data.product?.unit}"
        }
        if ((data.wipPickApplyQty ?: BigDecimal.ZERO).toDouble() == 0.0) {
            tvWipPrepare.visibility = View.GONE
        } else {
            tvWipPrepare.visibility = View.VISIBLE
            tvWipPrepare.text = "半成品领用/申请：${data.wipPickConfirmQty}/${data.wipPickApplyQty} ${data.product?.unit}"
        }
    }
}
