/*
 * Shows one outsource order's detail: the id from the launching intent goes to an
 * OutsourcingDetailWorker, whose callback stores the loaded OutSourceDetail and then fills every
 * view in initUI, so initUI always runs after outsourcingDetail is set. The transfer-out,
 * transfer-in and progress buttons open child screens under REFRESH_REQUEST, and an OK result from
 * any of them reloads the detail through the same worker. That reload also sets resultValue, which
 * onBackPressed hands back to the caller. A supplier picked through SUPPLIER_REQUEST replaces
 * supplierId, which is the value the transfer-out screens receive.
 */
package com.jaltero.modules.outsourcing

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.formatDecimal
import com.jaltero.activity.order.CustomersActivity
import com.jaltero.bean.OutSourceDetail
import com.jaltero.bean.OutSourceMaterial
import com.jaltero.bean.OutSourceProcedure
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.outsourcing.workers.OutsourcingDetailWorker
import com.jaltero.newcore.R
import com.jaltero.widgets.LoadingView
import com.squareup.picasso.Picasso

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class OutsourcingTaskDetailActivity : BaseActivity() {
    /**
     * The two request codes let onActivityResult tell a child screen that changed quantities apart
     * from the supplier picker.
     */
    private val REFRESH_REQUEST = 1
    private val SUPPLIER_REQUEST = 2

    internal var outsourcingDetail: OutSourceDetail? = null
    internal var worker: OutsourcingDetailWorker? = null

    /**
     * Starts at 0, which is Activity.RESULT_CANCELED, and becomes RESULT_OK once any child screen
     * under REFRESH_REQUEST returns OK; it is never reset while the activity lives.
     */
    private var resultValue = 0

    /**
     * Set from the order's supplier_id on every successful load, so a supplier picked earlier is
     * replaced by the server's value after each refresh.
     */
    internal var supplierId: Long? = null

    companion object {
        /**
         * The id travels as the "outsourceId" extra, and onCreate reads it back with 0 as the
         * default when the extra is missing.
         */
        fun newIntent(context: Context, outsourceId: Long?): Intent {
            val intent = Intent(context, OutsourcingTaskDetailActivity::class.java)
            intent.putExtra("outsourceId", outsourceId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outsourcing_task_detail)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar18))
        supportActionBar!!.title = "委外单详情"

        findViewById<Toolbar>(R.id.toolbar18).setNavigationOnClickListener { onBackPressed() }

        // Without the extra this is 0, and that 0 is still passed to the worker.
        val outsourceId = intent.getLongExtra("outsourceId", 0L)

        // The worker gets the id and the callback before the first loadDetail; the same instance
        // is reused for the retry action and for refreshes after child screens.
        worker = OutsourcingDetailWorker(this)
        worker!!.bind(outsourceId, detailCallback)
        worker!!.loadDetail()

        val analytics = FirebaseAnalytics.getInstance(this)
        analytics.setCurrentScreen(this, "委外任务详情", null)
    }

    /**
     * On success it requires both the detail and its outsource_order to be non-null, and on
     * failure it requires a message. The failure branch leaves the loading view up with a retry
     * action that calls loadDetail again.
     */
    private val detailCallback: (isSuccess: Boolean, errorMessage: String?, outsourceDetail: OutSourceDetail?) -> Unit = { isSuccess, errorMessage, outsourceDetail ->
        if (isSuccess) {
            findViewById<LoadingView>(R.id.loading_view).dismiss()
            this.outsourcingDetail = outsourceDetail

            supplierId = outsourceDetail!!.outsource_order!!.supplier_id

            initUI()
        } else {
            val loadingView = findViewById<LoadingView>(R.id.loading_view)
            loadingView.fail(errorMessage!!, {
                worker!!.loadDetail()
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsourcing_task_detail, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Opens the history of this outsource order. Does nothing until the detail has loaded.
        if (item!!.itemId == R.id.record && outsourcingDetail?.outsource_order != null) {
            startActivity(OutsourcingHistoryActivity.newIntent(this, outsourcingDetail!!.outsource_order!!.id))
        }

        // The super result is returned for every item, including the handled history item.
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    internal fun initUI() {
        val unit = outsourcingDetail?.outsource_order?.item?.unit
        findViewById<TextView>(R.id.supplier_name).text = outsourcingDetail?.outsource_order?.supplier
        // With the purchase flow on, the supplier row is fixed and the linked procurement order
        // number is shown instead.
        if (SystemConfigHelper.enableOutsourcePurchaseFlow) {
            findViewById<ImageView>(R.id.ic_right_arrow).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.select_supplier).isEnabled = false

            findViewById<ImageView>(R.id.ic_purchase_order_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_purchase_order_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_purchase_order_num).text =
                    outsourcingDetail?.outsource_order?.procurement_order?.order_sn
        } else {
            findViewById<ImageView>(R.id.ic_purchase_order_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_purchase_order_num).visibility = View.GONE
            // The supplier can no longer be changed once anything has been transferred out
            if (outsourcingDetail?.outsource_order?.alreadyOutCompNum != null && outsourcingDetail!!.outsource_order!!.alreadyOutCompNum!!.toDouble() > 0.0) {
                findViewById<ImageView>(R.id.ic_right_arrow).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.select_supplier).isEnabled = false
            } else {
                findViewById<ImageView>(R.id.ic_right_arrow).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.select_supplier).isEnabled = true
                // throttleFirst keeps only the first click in each one-second window, so a quick
                // double tap opens the picker once. The picker gets the current supplier id and a
                // client type of 2, and its answer returns under SUPPLIER_REQUEST.
                RxView.clicks(findViewById<RelativeLayout>(R.id.select_supplier)).throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(object : Consumer<Any> {
                            @Throws(Exception::class)
                            override fun accept(o: Any) {
                                val intent = Intent(this@OutsourcingTaskDetailActivity, CustomersActivity::class.java)
                                intent.putExtra("customerId", outsourcingDetail!!.outsource_order!!.supplier_id)
                                intent.putExtra("clientType", 2)
                                this@OutsourcingTaskDetailActivity.startActivityForResult(intent, SUPPLIER_REQUEST)
                            }
                        })
            }
        }


        // The outgoing count badge shows only for a value above zero; null and zero both hide it.
        // Shown values go through formatDecimal with lengthOfQuantity, as do the labels below.
        val outNumberText = findViewById<View>(R.id.out_number_text) as TextView
        if (outsourcingDetail!!.outsource_order!!.outCompNum != null) {
            if (outsourcingDetail!!.outsource_order!!.outCompNum!!.toDouble() > 0.0) {
                outNumberText.visibility = View.VISIBLE
                outNumberText.text = formatDecimal(outsourcingDetail!!.outsource_order!!.outCompNum, SystemConfigHelper.lengthOfQuantity)
            } else {
                outNumberText.visibility = View.GONE
            }
        } else {
            outNumberText.visibility = View.GONE
        }

        val outText = findViewById<TextView>(R.id.out_text)
        outText.text = "已转出：" + formatDecimal(outsourcingDetail!!.outsource_order!!.alreadyOutCompNum, SystemConfigHelper.lengthOfQuantity) + unit
        val outPlanText = findViewById<TextView>(R.id.out_plan_text)
        outPlanText.text = "计划转出：" + formatDecimal(outsourcingDetail!!.outsource_order!!.previousMaxProduction, SystemConfigHelper.lengthOfQuantity) + unit
        val outProgressView = findViewById<ProgressBar>(R.id.out_progress)
        // ProgressBar takes Int, so quantities are truncated: a plan of 12.7 with 5.9 done gives
        // max 12 and progress 5. The plan value must be non-null here, while a null transferred
        // amount counts as 0.
        outProgressView.max = outsourcingDetail!!.outsource_order!!.previousMaxProduction!!.toInt()
        outProgressView.progress = outsourcingDetail!!.outsource_order!!.alreadyOutCompNum?.toInt() ?: 0
        val outBtn = findViewById<Button>(R.id.out_btn)
        RxView.clicks(outBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            @Throws(Exception::class)
            override fun accept(o: Any) {
                // The casts give the ArrayList types OutsourcingOutActivity.newIntent takes; they
                // require both lists to be non-null ArrayLists when the button is tapped.
                val procedures = outsourcingDetail!!.previous as ArrayList<OutSourceProcedure>
                val materials = outsourcingDetail!!.outsource_order_materials as ArrayList<OutSourceMaterial>
                // supplierId is passed rather than the order's own supplier_id, so a supplier
                // picked on this screen is carried into the transfer-out.
                startActivityForResult(OutsourcingOutActivity.newIntent(this@OutsourcingTaskDetailActivity, outsourcingDetail!!.outsource_order!!.id, supplierId, outsourcingDetail!!.outsource_order!!.item!!.id, procedures, materials), REFRESH_REQUEST)
            }
        })
        val outProgressBtn = findViewById<RelativeLayout>(R.id.out_progress_btn)
        RxView.clicks(outProgressBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            @Throws(Exception::class)
            override fun accept(o: Any) {
                startActivityForResult(OutsourcingOutProgressActivity.newIntent(this@OutsourcingTaskDetailActivity, outsourcingDetail!!.outsource_order!!.id, supplierId), REFRESH_REQUEST)
            }
        })

        val inNumberText = findViewById<View>(R.id.in_number_text) as TextView
        if (outsourcingDetail!!.outsource_order!!.inQuantity != null) {
            if (outsourcingDetail!!.outsource_order!!.inQuantity!!.toDouble() > 0.0) {
                inNumberText.visibility = View.VISIBLE
                inNumberText.text = formatDecimal(outsourcingDetail!!.outsource_order!!.inQuantity, SystemConfigHelper.lengthOfQuantity)
            } else {
                inNumberText.visibility = View.GONE
            }
        } else {
            inNumberText.visibility = View.GONE
        }


        val inText = findViewById<TextView>(R.id.in_text)
        inText.text = "已转入：" + formatDecimal(outsourcingDetail!!.outsource_order!!.alreadyInQuantity, SystemConfigHelper.lengthOfQuantity) + unit
        val inPlanText = findViewById<TextView>(R.id.in_plan_text)
        inPlanText.text = "计划转入：" + formatDecimal(outsourcingDetail!!.outsource_order!!.procedureMaxProduction, SystemConfigHelper.lengthOfQuantity) + unit
        val inProgressView = findViewById<ProgressBar>(R.id.in_progress)
        inProgressView.max = outsourcingDetail!!.outsource_order!!.procedureMaxProduction!!.toInt()
        // Unlike the outgoing side, alreadyInQuantity must be non-null here, as must
        // procedureMaxProduction.
        inProgressView.progress = outsourcingDetail!!.outsource_order!!.alreadyInQuantity!!.toInt()
        val inBtn = findViewById<Button>(R.id.in_btn)
        RxView.clicks(inBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            @Throws(Exception::class)
            override fun accept(o: Any) {
                // The first assignee's id is used when there is at least one; otherwise null is
                // passed.
                var userId: Long? = null
                if (outsourcingDetail!!.outsource_order!!.assignees != null && !outsourcingDetail!!.outsource_order!!.assignees!!.isEmpty()) userId = outsourcingDetail!!.outsource_order!!.assignees!!.get(0).id

                startActivityForResult(OutsourcingInActivity.newIntent(this@OutsourcingTaskDetailActivity,
                        outsourcingDetail!!.outsource_order!!.procedure_id,
                        outsourcingDetail!!.outsource_order!!.bill_id,
                        outsourcingDetail!!.outsource_order!!.production_id,
                        outsourcingDetail!!.outsource_order!!.need_qc != null && outsourcingDetail!!.outsource_order!!.need_qc == 1,
                        userId), REFRESH_REQUEST)
            }
        })
        val inProgressBtn = findViewById<RelativeLayout>(R.id.in_progress_btn)
        RxView.clicks(inProgressBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            @Throws(Exception::class)
            override fun accept(o: Any) {
                startActivityForResult(OutsourcingInProgressActivity.newIntent(this@OutsourcingTaskDetailActivity, outsourcingDetail!!.outsource_order!!.id), REFRESH_REQUEST)
            }
        })

        // The order's item must be non-null; its code, name, image and attributes fill the product
        // section.
        val item = outsourcingDetail!!.outsource_order!!.item!!
        findViewById<TextView>(R.id.code_text).text = item.code
        findViewById<TextView>(R.id.name_text).text = item.name
        if (SystemConfigHelper.showImageUrl) {
            findViewById<ImageView>(R.id.product_image).visibility = View.VISIBLE
            val imageUrl = item.imageUrl
            // A null or blank URL shows the placeholder directly; otherwise Picasso shows the
            // placeholder until the image loads.
            if (imageUrl.isNullOrBlank()) {
                findViewById<ImageView>(R.id.product_image).setImageResource(R.mipmap.ic_image_holder)
            } else {
                Picasso.with(this).load(imageUrl).placeholder(R.mipmap.ic_image_holder).into(findViewById<ImageView>(R.id.product_image))
            }
        } else {
            findViewById<ImageView>(R.id.product_image).visibility = View.GONE
        }

        findViewById<TextView>(R.id.outsource_id_text).text = outsourcingDetail!!.outsource_order!!.outsource_order_number
        findViewById<TextView>(R.id.bill_number_text).text = outsourcingDetail!!.outsource_order!!.bill_number
        findViewById<TextView>(R.id.procedure_name_text).text = outsourcingDetail!!.outsource_order!!.procedure_name

        val attributes = item.attributes
        if (attributes == null || attributes.isEmpty()) {
            findViewById<TableLayout>(R.id.attributes_table).visibility = View.GONE
        } else {
            findViewById<TableLayout>(R.id.attributes_table).visibility = View.VISIBLE
            // Clearing first keeps a refresh from appending a second copy of every row; rows then
            // follow the map's key iteration order.
            findViewById<TableLayout>(R.id.attributes_table).removeAllViews()
            for (key in attributes.keys) {
                val value = attributes[key]
                val row = LayoutInflater.from(this).inflate(R.layout.attributes_row, null)
                row.findViewById<TextView>(R.id.key_text).text = key
                row.findViewById<TextView>(R.id.value_text).text = value
                findViewById<TableLayout>(R.id.attributes_table).addView(row)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result triggers a reload, so a cancelled child screen leaves the shown data
        // and resultValue unchanged.
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            resultValue = Activity.RESULT_OK
            worker!!.loadDetail()
        } else if (requestCode == SUPPLIER_REQUEST && resultCode == Activity.RESULT_OK) {
            // The picker must return data on OK. The new id and name change only this screen and
            // the later transfer-out intent; nothing is sent to the server from here.
            supplierId = data!!.getLongExtra("customerId", 0)
            findViewById<TextView>(R.id.supplier_name).text = data.getStringExtra("customerName")
        }
    }

    /**
     * The toolbar's navigation button also lands here, so both exits report resultValue: RESULT_OK
     * if anything was changed through a child screen, otherwise RESULT_CANCELED.
     */
    override fun onBackPressed() {
        setResult(resultValue)
        finish()
    }
}
