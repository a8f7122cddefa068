/*
 * Shows how much of an outsourcing order has been transferred in and opens the transfer-in form.
 * onCreate binds an OutsourcingDetailWorker to the order id and loads the detail. detailCallback
 * either stores the order and fills the views through initUI or shows a retry. The menu item
 * starts OutsourcingInActivity for a result. A successful return reloads the detail and records
 * RESULT_OK, which onBackPressed passes to this screen's caller.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutSourceDetail
import com.jaltero.ncoutsourcing.module.entities.OutSourceOrder
import com.jaltero.ncoutsourcing.module.worker.OutsourcingDetailWorker
import com.jaltero.ncoutsourcing.utils.formatDecimal
import kotlinx.android.synthetic.main.nco_activity_outsourcing_in_progress.*

class OutsourcingInProgressActivity : AppCompatActivity() {
    private var worker: OutsourcingDetailWorker? = null
    // Starts as RESULT_CANCELED and becomes RESULT_OK only after a successful transfer-in, so the
    // caller can tell whether anything changed.
    private var resultStatus: Int = Activity.RESULT_CANCELED
    private var outsourceOrder: OutSourceOrder? = null
    // Request code that onActivityResult matches to recognise the return from the transfer-in
    // form.
    private val REFRESH_REQUEST = 0x01
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_outsourcing_in_progress)
        setSupportActionBar(toolbar24)
        supportActionBar!!.setTitle("转入进度")
        // Navigation goes through onBackPressed so the toolbar arrow returns the same result as
        // the back key.
        toolbar24.setNavigationOnClickListener { onBackPressed() }
        val outsourceId = intent.getLongExtra("outsourceId", 0)
        worker = OutsourcingDetailWorker(this)
        // detailCallback is declared further down, but property initialisers run at construction,
        // so it is already set when onCreate passes it here.
        worker!!.bind(outsourceId, detailCallback)
        worker!!.loadDetail()
    }

    override fun onDestroy() {
        worker!!.unBind()
        super.onDestroy()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsource_progress, menu)
        val menuItem = menu!!.findItem(R.id.inout)
        menuItem.title = "转入"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.inout -> {
                // Before the detail has loaded, the tap falls through to the default handling and
                // opens nothing.
                val value = outsourceOrder ?: return super.onOptionsItemSelected(item)
                // The first assignee's id is passed as the staff id; null or empty assignees give
                // null.
                val staffId = if (value.assignees == null || value.assignees!!.isEmpty()) {
                    null
                } else {
                    value.assignees!![0].id
                }
                // Only need_qc equal to 1 selects the QC input; any other value gives the
                // qualified/defective inputs.
                val intent = OutsourcingInActivity.newIntent(this, value.procedure_id,
                        value.bill_id, value.production_id, value.need_qc == 1, staffId)
                startActivityForResult(intent, REFRESH_REQUEST)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            // Reloading runs detailCallback again, which refreshes the counters and the progress
            // bar with the new transferred amount.
            worker!!.loadDetail()
            resultStatus = Activity.RESULT_OK
        }
    }

    override fun onBackPressed() {
        setResult(resultStatus)
        finish()
    }

    private val detailCallback = { isSuccess: Boolean, message: String?, result: OutSourceDetail? ->
        if (isSuccess) {
            loading_view.dismiss()
            outsourceOrder = result!!.outsource_order
            initUI()
        } else {
            // The retry action calls loadDetail again, which reports back through this same
            // callback.
            loading_view.fail(message!!) { worker!!.loadDetail() }
        }
    }

    private fun initUI() {
        val outSourceOrder = outsourceOrder!!
        val item = outSourceOrder.item!!
        val unit = item.unit
        name_text.text = item.name
        val shouldNumText = findViewById<View>(R.id.should_num_text) as TextView
        // The expected-quantity line is shown only for a positive inQuantity; null or zero hides
        // it.
        if (outSourceOrder.inQuantity != null && outSourceOrder.inQuantity!!.toDouble() > 0) {
            shouldNumText.visibility = View.VISIBLE
            shouldNumText.text = formatDecimal(outSourceOrder.inQuantity, SystemConfigHelper.lengthOfQuantity)
        } else {
            shouldNumText.visibility = View.GONE
        }

        in_num_text.text = "已转入：${formatDecimal(outSourceOrder.alreadyInQuantity, SystemConfigHelper.lengthOfQuantity)}${unit}"
        total_num_text.text = "计划转入：${formatDecimal(outSourceOrder.procedureMaxProduction, SystemConfigHelper.lengthOfQuantity)}${unit}"
        // The progress bar takes ints, so both amounts are truncated: a plan of 10.8 with 3.5
        // transferred shows as 3 of 10.
        in_progress.max = outSourceOrder.procedureMaxProduction!!.toInt()
        in_progress.progress = outSourceOrder.alreadyInQuantity!!.toInt()
    }

    companion object {
        fun newIntent(context: Context, outsourceId: Long?): Intent {
            val intent = Intent(context, OutsourcingInProgressActivity::class.java)
            intent.putExtra("outsourceId", outsourceId)
            return intent
        }
    }


}
