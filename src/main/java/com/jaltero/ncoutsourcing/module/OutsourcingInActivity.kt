/*
 * Collects transfer-in quantities for one production record and submits them through
 * OutsourcingActionWorker. onCreate reads the launch extras, takes the staff id from the current
 * user and shows either the QC input or the qualified/defective inputs. The button then runs
 * commit, which checks the numbers, shows a progress dialog and calls outsourceIn. On success the
 * activity returns RESULT_OK so the screen that opened it can reload.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaltero.ncbase.auth.User
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.base.BaseActivity
import com.jaltero.ncoutsourcing.module.worker.OutsourcingActionWorker
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import kotlinx.android.synthetic.main.nco_activity_outsourcing_in.*
import java.math.BigDecimal

class OutsourcingInActivity : BaseActivity() {
    private var worker: OutsourcingActionWorker? = null
    private var procedureId: Long? = null
    private var billId: Long? = null
    private var productionId: Long? = null
    /**
     * Picks both the visible input layout and the validation branch in commit; it is false when
     * the extra is absent.
     */
    private var needQc = false
    private var staffId: Long? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_outsourcing_in)
        setSupportActionBar(toolbar21)
        supportActionBar!!.setTitle("委外单转入")
        toolbar21.setNavigationOnClickListener { finish() }
        procedureId = intent.getLongExtra("procedureId", 0)
        billId = intent.getLongExtra("billId", 0)
        productionId = intent.getLongExtra("productionId", 0)
        needQc = intent.getBooleanExtra("needQc", false)
        // The staff id comes from the logged-in user, so it is null whenever User.current returns
        // null.
        val userModel = User.current(this)
        staffId = userModel?.staffId
        worker = OutsourcingActionWorker(this)
        if (needQc) {
            qc.visibility = View.VISIBLE
            not_qc.visibility = View.GONE
        } else {
            qc.visibility = View.GONE
            not_qc.visibility = View.VISIBLE
        }
        DelayClick(in_btn).onClick {
            commit()
        }
    }


    private fun commit() {
        // Stays zero in the QC branch, so only the qualified amount carries a value there.
        var unqualified: BigDecimal = BigDecimal.valueOf(0)
        val qualified: BigDecimal
        if (needQc) {
            qualified = BigDecimal.valueOf(quantity_number_view.number)
            if (qualified.toDouble() <= 0.0){
                showToast(this, "更新数量需大于0")
                return
            }

        } else {
            qualified = BigDecimal.valueOf(qualified_number_view.number)
            unqualified = BigDecimal.valueOf(unqualified_number_view.number)
            // Rejects only when both amounts are non-positive: qualified 0 with unqualified 3
            // passes and is submitted.
            if (qualified.toDouble() <= 0.0 && unqualified.toDouble() <= 0.0){
                showToast(this, "合格品或次品数量需大于0")
                return
            }
        }
        ProgressDialog.show(this)
        // The callback dismisses the dialog first, so it closes on both success and failure.
        worker!!.outsourceIn(productionId, qualified, unqualified, staffId) { isSuccess, message ->
            ProgressDialog.dismiss()
            if (isSuccess) {
                showToast(this, "转入操作成功")
                // RESULT_OK is what the progress screen checks before reloading its detail.
                setResult(Activity.RESULT_OK)
                finish()

            } else {
                showToast(this, message ?: "")
            }
        }

    }

    override fun onDestroy() {
        // Releases the worker created in onCreate; the non-null assertion relies on onCreate
        // having run.
        worker!!.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Stores the values under the keys that onCreate reads; needQc true switches the form to
         * the single-quantity QC input.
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

}
