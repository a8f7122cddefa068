/*
 * Collects the quantity for one transfer-in of an outsourcing order and submits it through
 * OutsourcingActionWorker. onCreate reads the launch extras, shows either the single-quantity
 * layout or the qualified/defective layout depending on needQc, and wires a throttled button to
 * commit. commit checks the entered numbers, shows a progress dialog and calls the worker. On
 * success it returns RESULT_OK to the caller and closes. The worker is created in onCreate and
 * released in onDestroy, so it lives exactly as long as the screen.
 */
package com.jaltero.modules.outsourcing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.helper.AuthUserHelper
import com.jaltero.modules.outsourcing.workers.OutsourcingActionWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_outsourcing_in.*

import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class OutsourcingInActivity : BaseActivity() {
    companion object {
        /**
         * Builds the launch intent; the keys must match the ones onCreate reads back.
         */
        fun newIntent(context: Context, procedureId: Long?, billId: Long?, productionId: Long?, needQc: Boolean, staffId: Long?): Intent {
            val intent = Intent(context, OutsourcingInActivity::class.java)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("billId", billId)
            intent.putExtra("productionId", productionId)
            intent.putExtra("needQc", needQc)
            intent.putExtra("staffId", staffId)
            return intent
        }
    }

    private var procedureId: Long? = null
    private var billId: Long? = null
    private var productionId: Long? = null
    private var staffId: Long? = null
    private var needQc = false
    private var worker: OutsourcingActionWorker? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outsourcing_in)
        setSupportActionBar(toolbar21)
        supportActionBar!!.title = "委外单转入"
        toolbar21.setNavigationOnClickListener { finish() }
        // Missing extras read as 0. The staffId extra is not read; the id comes from the logged-in
        // user instead.
        procedureId = intent.getLongExtra("procedureId", 0)
        billId = intent.getLongExtra("billId", 0)
        productionId = intent.getLongExtra("productionId", 0)
        needQc = intent.getBooleanExtra("needQc", false)
        staffId = AuthUserHelper.getAuthUser(this).staffId

        worker = OutsourcingActionWorker(this)
        // Only one input layout is visible at a time, and commit reads the number views of that
        // same layout.
        if (needQc) {
            qc.visibility = View.VISIBLE
            not_qc.visibility = View.GONE
        } else {
            qc.visibility = View.GONE
            not_qc.visibility = View.VISIBLE
        }
        // throttleFirst drops any further taps within one second of the first, so a double tap
        // does not submit twice.
        RxView.clicks(in_btn).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    commit()
                }
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "委外转入", null)
    }

    override fun onDestroy() {
        worker!!.release()
        super.onDestroy()
    }

    /**
     * Each path either shows a toast and returns without a request, or shows the progress dialog
     * that the worker callback dismisses.
     */
    private fun commit() {
        val qty: BigDecimal
        val abnormalQty: BigDecimal
        // With QC, the defective quantity is always zero and the single quantity must be positive.
        if (needQc) {
            qty = BigDecimal.valueOf(quantity_number_view.number)
            abnormalQty = BigDecimal.valueOf(0)
            if (qty.toDouble() <= 0) {
                ToastUtil.show(this, "更新数量需大于0")
                return
            }
        } else {
            qty = BigDecimal.valueOf(qualified_number_view.number)
            abnormalQty = BigDecimal.valueOf(unqualified_number_view.number)
            // Rejects only when both are zero or less, so qualified 0 with defective 3 is still
            // submitted.
            if (qty.toDouble() <= 0 && abnormalQty.toDouble() <= 0) {
                ToastUtil.show(this, "合格品或次品数量需大于0")
                return
            }
        }
        ProgressDialog.show(this)
        worker!!.outsourceIn(productionId, qty, abnormalQty, staffId) { success, msg ->
            ProgressDialog.dismiss()
            if (success) {
                ToastUtil.show(this, "转入操作成功")
                // RESULT_OK tells the progress screen to reload its data.
                setResult(RESULT_OK)
                this.finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

}
