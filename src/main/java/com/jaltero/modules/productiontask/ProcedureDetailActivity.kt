/*
 * Shows one procedure task, passed in as a Parcelable extra, and lets the user flip its
 * SN-reporting and outsourcing switches. Taps go to SnToggleClickListener and
 * OutsourceToggleClickListener, which receive this activity. The worker reports results through
 * snCallback and outsourceCallback. These flip the local state only on success, redraw both labels
 * and mark the result OK. The shown state therefore follows the server replies rather than the
 * taps, and a failure leaves it unchanged and shows a toast.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.jaltero.BaseActivity
import com.jaltero.bean.ProcessTask
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.procedure_detail_activity.*

/**
 * 工序详情 of one procedure task of a bill: its people and plan time, and the switches for SN
 * reporting and outsourcing. A switch that changes makes the list above close on return.
 */
class ProcedureDetailActivity : BaseActivity() {

    companion object {
        fun newInstance(context: Context, processTask: ProcessTask, procedureSetId: Long, billState: Int, billId: Long): Intent =
                Intent(context, ProcedureDetailActivity::class.java)
                        .putExtra("processTask", processTask as Parcelable)
                        .putExtra("procedureSetId", procedureSetId)
                        .putExtra("billState", billState)
                        .putExtra("billId", billId)
    }

    lateinit var processingTask: ProcessTask
    val worker by lazy { ProductionProcedureWorker(this) }
    var billId = 0L
    var supplierId: Long? = null
    var supplierName: String? = null

    /**
     * 1 while SN reporting is open.
     */
    var mSnState = 0

    /**
     * 1 while the procedure is outsourced.
     */
    var mOutsource = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.procedure_detail_activity)
        // The extra is required, and a launch without it throws here, so the screen is meant to be
        // started through newInstance.
        processingTask = intent.getParcelableExtra("processTask")!!
        billId = intent.getLongExtra("billId", 0L)
        // A missing value counts as 0, which reads as SN reporting off; the same holds below for
        // outsourcing.
        mSnState = processingTask.snWorkReport ?: 0
        mOutsource = processingTask.outsourcing ?: 0
        supplierId = processingTask.supplier?.id
        supplierName = processingTask.supplier?.name
        setSupportActionBar(toolbar)
        toolbar.title = processingTask.procedure.procedureName
        toolbar.setNavigationOnClickListener { finish() }

        tvAssignees.text = processingTask.assignees.joinToString("、") { it.name ?: "" }
        tvQcAssignees.text = processingTask.qc_assignees.joinToString("、") { it.name ?: "" }
        tvPlanTime.text = "${processingTask.plan_start_time ?: ""} ~ ${processingTask.plan_end_time ?: ""}"
        showSwitches()
        tvSnSwitch.setOnClickListener(SnToggleClickListener(this))
        tvOutsourceSwitch.setOnClickListener(OutsourceToggleClickListener(this))

        worker.snCallback = { success, msg, _ ->
            if (success) {
                // Only 1 reads as open. A success from 1 moves to 2, and from 0 or 2 it moves to
                // 1, so successive toggles run 0, 1, 2, 1.
                mSnState = if (mSnState == 1) 2 else 1
                changed()
            } else {
                ToastUtil.show(this, msg)
            }
        }
        worker.outsourceCallback = { success, msg, _ ->
            if (success) {
                // Any non-zero value reads as open. Success flips between 0 and 1, so a stored 2
                // becomes 0.
                mOutsource = if (mOutsource == 0) 1 else 0
                changed()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    // Every confirmed toggle sets RESULT_OK. One change is enough for the caller to see a result,
    // even if a second toggle restores the old state.
    private fun changed() {
        showSwitches()
        setResult(Activity.RESULT_OK)
    }

    private fun showSwitches() {
        tvSnSwitch.text = if (mSnState == 1) "SN报工：已开启" else "SN报工：未开启"
        // The supplier name comes from the task as launched; the toggle does not update it.
        tvOutsourceSwitch.text = if (mOutsource == 0) "委外：未开启" else "委外：已开启 ${supplierName ?: ""}"
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }
}
