/*
 * Looks up the production order of a scanned label through ScanProductionOrderDetailWorker. A
 * single callback fills the header and adds one text line per procedure task. Nothing is shown
 * until that reply arrives, and a failure or empty data only raises a toast. The open-order link
 * is wired inside the success branch, so it does nothing until a successful reply has come.
 */
package com.jaltero.modules.productiontask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.productiontask.worker.ScanProductionOrderDetailWorker
import com.jaltero.ncoutsourcing.utils.formatAttributes
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.scan_production_order_detail_activity.*

/**
 * 扫码生产工单: the production order of a scanned work-order label (order number and product code),
 * with the progress of each procedure. The order itself is one tap away.
 */
class ScanProductionOrderDetailActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context, workOrderNumber: String, itemCode: String): Intent =
                Intent(context, ScanProductionOrderDetailActivity::class.java)
                        .putExtra("workOrderNumber", workOrderNumber)
                        .putExtra("itemCode", itemCode)
    }

    private val worker by lazy { ScanProductionOrderDetailWorker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_production_order_detail_activity)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        worker.onCallback = { success, msg, data ->
            if (success && data != null) {
                tvNumber.text = data.workOrderNumber
                tvItem.text = "${data.itemName}  ${data.itemCode}"
                tvAttributes.text = formatAttributes(data.attributes)
                // toPlainString keeps scaled quantities out of exponent form, so 1E+3 prints as
                // 1000.
                tvPlanQuantity.text = "计划数量：${data.planQuantity.toPlainString()}${data.unitName}"
                tvComments.text = data.comments ?: ""
                // Cleared first so that a repeated reply replaces the task lines instead of adding
                // a second set.
                llTasks.removeAllViews()
                data.taskInfo.forEach { task ->
                    val line = LayoutInflater.from(this).inflate(R.layout.text_line_item, llTasks, false) as TextView
                    // Example: producedNum 30 and ideallyNum 100 on procedure Cutting give
                    // "Cutting  已生产 30 / 100".
                    line.text = "${task.procedureName}  已生产 ${task.producedNum.toPlainString()} / ${task.ideallyNum.toPlainString()}"
                    llTasks.addView(line)
                }
                tvOpenOrder.setOnClickListener {
                    // Built from the reply rather than from the scanned extras, so it opens the
                    // order that the server matched.
                    startActivity(ProductionOrderDetailActivity.newInstance(this, data.workOrderId, data.workOrderNumber, 0, 0))
                }
            } else {
                ToastUtil.show(this, msg)
            }
        }
        // Missing extras become empty strings rather than null.
        worker.production(intent.getStringExtra("workOrderNumber") ?: "", intent.getStringExtra("itemCode") ?: "")
    }

    override fun onDestroy() {
        worker.cancel()
        super.onDestroy()
    }
}
