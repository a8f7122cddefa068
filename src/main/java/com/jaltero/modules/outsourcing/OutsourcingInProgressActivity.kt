/*
 * Shows how far an outsourcing order's transfer-in has progressed and lets the user start a new
 * transfer. onCreate binds OutsourcingDetailWorker to the order id with detailCallback and loads
 * the detail. The callback stores the order and fills the views. The menu action opens
 * OutsourcingInActivity only after the order has loaded. A successful transfer triggers a reload
 * and changes the result this screen returns when the user leaves.
 */
package com.jaltero.modules.outsourcing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.jaltero.bean.OutSourceDetail
import com.jaltero.bean.OutSourceOrder
import com.jaltero.formatDecimal
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.outsourcing.workers.OutsourcingDetailWorker
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.activity_outsourcing_in_progress.*

class OutsourcingInProgressActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context, outsourceId: Long?): Intent {
            val intent = Intent(context, OutsourcingInProgressActivity::class.java)
            intent.putExtra("outsourceId", outsourceId)
            return intent
        }
    }

    internal var worker: OutsourcingDetailWorker? = null
    internal var outsourceOrder: OutSourceOrder? = null
    // Returned on exit. It starts at 0 (RESULT_CANCELED) and becomes -1 (RESULT_OK) after any
    // successful transfer.
    private var resultStatus: Int = 0

    private val REFRESH_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outsourcing_in_progress)
        setSupportActionBar(toolbar24)
        supportActionBar!!.title = "转入进度"
        // Toolbar back goes through onBackPressed, so both exits report resultStatus.
        toolbar24.setNavigationOnClickListener { onBackPressed() }
        val outsourceId = intent.getLongExtra("outsourceId", 0)

        worker = OutsourcingDetailWorker(this)
        // detailCallback is a property initialised at construction, so it is already set here even
        // though it is declared further down.
        worker!!.bind(outsourceId, detailCallback)
        worker!!.loadDetail()
    }

    override fun onDestroy() {
        worker!!.unBind()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsource_progress, menu)
        menu!!.findItem(R.id.inout).title = "转入"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.inout) {
            // Does nothing until the detail has loaded and set outsourceOrder.
            outsourceOrder?.let {
                var staffId: Long? = null
                // Passes the first assignee's id, or null when there are no assignees. need_qc is
                // a numeric flag that counts as true only when it equals 1.
                if (it.assignees != null && it.assignees!!.isNotEmpty()) {
                    staffId = it.assignees!![0].id
                }
                startActivityForResult(OutsourcingInActivity.newIntent(this, it.procedure_id, it.bill_id, it.production_id,
                        it.need_qc == 1, staffId), REFRESH_REQUEST)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the progress so the bar and counts include the transfer just made.
        if (requestCode == REFRESH_REQUEST && resultCode == RESULT_OK){
            worker!!.loadDetail()
            resultStatus = -1
        }
    }

    override fun onBackPressed() {
        setResult(resultStatus)
        finish()
    }

    private val detailCallback = { success: Boolean, msg: String?, data: OutSourceDetail? ->
        if (success) {
            loading_view.dismiss()
            outsourceOrder = data!!.outsource_order
            initUI()
        } else {
            // On failure, the loading view shows the message, and its retry action repeats the
            // same load.
            loading_view.fail(msg!!) {
                worker!!.loadDetail()
            }
        }
    }

    internal fun initUI() {
        val unit = outsourceOrder!!.item!!.unit
        name_text.text = outsourceOrder!!.item!!.name
        // The quantity line appears only when inQuantity is positive, and is hidden when it is
        // null or zero.
        if (outsourceOrder!!.inQuantity != null && outsourceOrder!!.inQuantity!!.toDouble() > 0)
        {
            should_num_text.visibility = View.VISIBLE
            should_num_text.text = formatDecimal(outsourceOrder!!.inQuantity, SystemConfigHelper.lengthOfQuantity)
        }else
        {
            should_num_text.visibility = View.GONE
        }
        in_num_text.text = "已转入：${formatDecimal(outsourceOrder!!.alreadyInQuantity, SystemConfigHelper.lengthOfQuantity)}$unit"
        total_num_text.text = "计划转入：${formatDecimal(outsourceOrder!!.procedureMaxProduction, SystemConfigHelper.lengthOfQuantity)}$unit"

        // toInt truncates, so a planned 10.5 with 3.9 already transferred shows as 3 of 10.
        in_progress.max = outsourceOrder!!.procedureMaxProduction!!.toInt()
        in_progress.progress = outsourceOrder!!.alreadyInQuantity!!.toInt()
    }


}
