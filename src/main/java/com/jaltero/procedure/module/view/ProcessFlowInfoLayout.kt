/*
 * Fills an inflated flow panel from procedure data: setProcessFlowView rebuilds a vertical list of
 * detail rows, and showStream fills a separate flow-direction row. setProcessFlowView adds one
 * clickable row per preceding task and then the current-procedure row. showStream picks which
 * labels to show from the item's dataType and can colour the time red once the plan end has
 * passed. Both methods only touch views inflated by the constructors, so either can be called on
 * its own and called again.
 */
package com.jaltero.procedure.module.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.PreProcedureRemarkActivity
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean
import com.jaltero.procedure.module.entities.ProcedureDirectionItem
import kotlinx.android.synthetic.main.layout_process_flow.view.*

import java.util.Date

class ProcessFlowInfoLayout : FrameLayout {
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_process_flow, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_process_flow, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_process_flow, this)
    }

    /**
     * The container is cleared first, so calling this again replaces the rows instead of adding to
     * them. The current-procedure row is added after the loop, so it is always last, even when
     * there are no preceding tasks.
     */
    fun setProcessFlowView(data: ProcedureDetailNewBean) {
        llContainer.removeAllViews()
        //前置信息
        data.preProcedureTaskInfos?.takeIf { it.isNotEmpty() }?.forEach { info ->
            val view = PreProcessDetailView(context)
            view.initView(data, info)

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            llContainer.addView(view, layoutParams)

            // A click opens the remark screen for this row's task, passing the product unit
            // (possibly null) and a fixed 0 as the last argument.
            DelayClick(view).onClick {
                context.startActivity(PreProcedureRemarkActivity.newIntent(context, info.procedureTaskId, info.procedureName, data.product?.unit, 0))
            }

        }
        //当前工序
        val view = CurrentProcessDetailView(context)
        view.initView(data, null)

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        llContainer.addView(view, layoutParams)
    }

    @SuppressLint("SetTextI18n")
    fun showStream(data: ProcedureDirectionItem?, useHour: Boolean) {
        if (data == null) {
            rlStream.visibility = View.GONE
        } else {
            rlStream.visibility = View.VISIBLE
            when (data.dataType) {
                0 -> {
                    tvStreamName.text = "流向·${data.procedureSectionName}"
                    tvTime.visibility = View.VISIBLE
                    tvTime.text = formatRelativeTime(data.planStartTime, data.planEndTime, useHour)
                    val currentTimeMillis = System.currentTimeMillis()
                    val currentTime = Date(currentTimeMillis)
                    // 开始时间等于结束时间时，截止时间顺延 86399 秒
                    val realEndTime = if (data.planStartTime == data.planEndTime) data.planEndTime!! + 86400 - 1 else data.planEndTime!!

                    // The comparison is strict, so at exactly the deadline the time is still drawn
                    // in the normal colour.
                    if (currentTime.after(Date(realEndTime * 1000))) {
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.text_red))
                    } else {
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
                    }
                    staffTextView(data)
                }
                // A warehouse target shows only its name, with no time and no assignees.
                2 -> {
                    tvStreamName.text = "流向·${data.warehouseName}"
                    tvTime.visibility = View.GONE
                    tvStaffName.visibility = View.GONE
                }
                1 -> {

                    tvStreamName.text = "流向·${data.qualifyControlName}"
                    tvTime.visibility = View.GONE
                    staffTextView(data)

                }
            }
        }
    }

    /**
     * Names are appended with no separator: assignees "A" and "B" give "AB". An empty or null list
     * hides the label.
     */
    private fun staffTextView(data: ProcedureDirectionItem) {
        if (data.assigneeInfos.isNullOrEmpty()) {
            tvStaffName.visibility = View.GONE
        } else {
            tvStaffName.visibility = View.VISIBLE
            val sb = StringBuilder()
            data.assigneeInfos?.forEach { assignee ->
                sb.append(assignee.name)
            }
            tvStaffName.text = sb.toString()
        }
    }
}
