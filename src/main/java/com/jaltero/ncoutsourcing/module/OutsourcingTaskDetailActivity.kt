/*
 * Shows one outsourcing order and lets the user pick its supplier and open the transfer-out and
 * transfer-in screens and their progress lists. onCreate reads the order id, binds an
 * OutsourcingDetailWorker to detailCallback and calls loadDetail. A successful callback stores the
 * detail and supplier id, then calls initUI to fill the views and wire the buttons. Child screens
 * opened with REFRESH_REQUEST trigger a reload when they return RESULT_OK, and that result is
 * passed back to this screen's caller when it closes.
 */
package com.jaltero.ncoutsourcing.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.minovia.nccomponents.image.setImage
import com.jaltero.ncbase.auth.User
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.base.BaseActivity
import com.jaltero.ncoutsourcing.module.entities.OutSourceDetail
import com.jaltero.ncoutsourcing.module.entities.OutSourceMaterial
import com.jaltero.ncoutsourcing.module.entities.OutSourceProcedure
import com.jaltero.ncoutsourcing.module.worker.OutsourcingDetailWorker
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.ncui.utils.DelayClick

import kotlinx.android.synthetic.main.nco_activity_outsourcing_task_detail.*

@Route(path = "/outSourcing/OutsourcingTaskDetailActivity")
class OutsourcingTaskDetailActivity : BaseActivity() {

    // Request codes that onActivityResult uses to tell results apart. All four transfer and
    // progress screens share REFRESH_REQUEST, so an OK from any of them triggers the same reload.
    private val REFRESH_REQUEST = 1
    private val SUPPLIER_REQUEST = 2

    // Read from the "outsourcingId" extra. It is 0 when that extra is absent.
    private var outsourcingId: Long? = null
    internal var outsourcingDetail: OutSourceDetail? = null

    // Starts as canceled and becomes RESULT_OK after any refresh-type child returns OK.
    // onBackPressed hands it to the caller, so the caller can tell whether the order changed.
    private var resultValue = Activity.RESULT_CANCELED

    // Set from the loaded order and overwritten by the supplier picker. The out and out-progress
    // screens receive this value, not the order's stored supplier_id.
    internal var supplierId: Long? = null
    internal var worker:OutsourcingDetailWorker? = null

    // On success, item and its outsource_order must be non-null. On failure, error must be
    // non-null. The retry action passed to the loading view calls loadDetail again, which comes
    // back through this same callback.
    private val detailCallback:(success: Boolean, error: String? , item: OutSourceDetail?) -> Unit = { success, error, item ->
        if (success) {
            loading_view.dismiss()
            outsourcingDetail = item
            // Every reload resets supplierId to the server's value, which drops a supplier picked
            // locally but not yet saved.
            supplierId = item!!.outsource_order!!.supplier_id
            initUI()
        } else {
            loading_view.fail(error!!, ({ worker!!.loadDetail() }))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nco_activity_outsourcing_task_detail)

        setSupportActionBar(toolbar18)
        supportActionBar!!.title = "委外单详情"

        toolbar18.setNavigationOnClickListener { onBackPressed() }

        outsourcingId = intent.getLongExtra("outsourcingId", 0)


        worker = OutsourcingDetailWorker(this)

        // The callback is registered before loadDetail so the first result has somewhere to go.
        worker!!.bind(outsourcingId,detailCallback)

        worker!!.loadDetail()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_outsourcing_task_detail, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The history menu item does nothing until the detail has loaded.
        if (item!!.itemId == R.id.record && outsourcingDetail != null) {
            startActivity(OutsourcingHistoryActivity.newIntent(this, outsourcingDetail!!.outsource_order!!.id))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refresh reloads the detail, which runs initUI again with the new data.
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            resultValue = Activity.RESULT_OK
            worker!!.loadDetail()
        } else if (requestCode == SUPPLIER_REQUEST && resultCode == Activity.RESULT_OK) {

            // The picker returns its choice as customerId and customerName. Only the local id and
            // label change, and the id falls back to 0 if the extra is missing.
            supplierId = data!!.getLongExtra("customerId", 0)
            supplier_name.text = data.getStringExtra("customerName")

        }
    }

    // Requires outsourcingDetail and its outsource_order to be set, since most lines dereference
    // them with !!. It is called again after each reload, so each step resets the state it owns.
    internal fun initUI() {
        val item = outsourcingDetail?.outsource_order?.item
        val unit = item?.unit

        supplier_name.text = outsourcingDetail?.outsource_order?.supplier

        // With the purchase flow enabled, the supplier cannot be changed here and the linked
        // purchase order number is shown instead.
        if (SystemConfigHelper.enableOutsourcePurchaseFlow) {
            ic_right_arrow.visibility = View.INVISIBLE
            select_supplier.isEnabled = false
            ic_purchase_order_num.visibility = View.VISIBLE
            tv_purchase_order_num.visibility = View.VISIBLE
            tv_purchase_order_num.text = outsourcingDetail?.outsource_order?.procurement_order?.order_sn
        } else {
            ic_purchase_order_num.visibility = View.GONE
            tv_purchase_order_num.visibility = View.GONE
            // The supplier is locked once anything has been transferred out
            if (outsourcingDetail?.outsource_order?.alreadyOutCompNum != null
                    &&  (outsourcingDetail!!.outsource_order!!.alreadyOutCompNum!!.toDouble() > 0)) {
                ic_right_arrow.visibility = View.INVISIBLE
                select_supplier.isEnabled = false
            } else {
                ic_right_arrow.visibility = View.VISIBLE
                select_supplier.isEnabled = true
                DelayClick(select_supplier).onClick {
                    startActivityForResult(CustomersActivity.newIntent(this, outsourcingDetail?.outsource_order?.supplier_id, User.CLIENT_TYPE_SUPPLIER), SUPPLIER_REQUEST)
                }
            }
        }

        // The pending out quantity badge shows only when outCompNum is above zero. For example,
        // "3" is shown, while "0" or null hides it.
        if (outsourcingDetail!!.outsource_order!!.outCompNum != null) {
            if (outsourcingDetail!!.outsource_order!!.outCompNum!!.toDouble() > 0) {
                out_number_text.visibility = View.VISIBLE
                out_number_text.text = formatDecimal(outsourcingDetail!!.outsource_order!!.outCompNum,SystemConfigHelper.lengthOfQuantity)
            } else {
                out_number_text.visibility = View.GONE
            }
        } else {
            out_number_text.visibility = View.GONE
        }

        // Quantities are formatted to SystemConfigHelper.lengthOfQuantity decimals, then the item
        // unit is appended.
        out_text.text = "已转出：" + formatDecimal(outsourcingDetail!!.outsource_order!!.alreadyOutCompNum,SystemConfigHelper.lengthOfQuantity) + unit
        out_plan_text.text = "计划转出：" + formatDecimal(outsourcingDetail!!.outsource_order!!.previousMaxProduction,SystemConfigHelper.lengthOfQuantity) + unit
        // Progress bars take whole numbers, so toInt drops the fraction: a plan of 12.7 gives max
        // 12. The plan quantity must be non-null here; a null transferred quantity shows as 0.
        out_progress.max = outsourcingDetail!!.outsource_order!!.previousMaxProduction!!.toInt()
        out_progress.progress = outsourcingDetail!!.outsource_order!!.alreadyOutCompNum?.toInt() ?: 0
        DelayClick(out_btn).onClick {
            // Passes the order id, the current supplierId (which may be a newly picked one), the
            // item id, the previous procedures and the order materials to the transfer-out screen.
            startActivityForResult(OutsourcingOutActivity.newIntent(this

                    , outsourcingDetail!!.outsource_order!!.id
                    , supplierId
                    , outsourcingDetail!!.outsource_order!!.item!!.id
                    , outsourcingDetail!!.previous as ArrayList<OutSourceProcedure>
                    , outsourcingDetail!!.outsource_order_materials as ArrayList<OutSourceMaterial>)
                    , REFRESH_REQUEST)
        }

        DelayClick(out_progress_btn).onClick {
            startActivityForResult(OutsourcingOutProgressActivity.newIntent(this, outsourcingDetail!!.outsource_order!!.id, supplierId), REFRESH_REQUEST)
        }

        // Same visibility rule as the out badge: inQuantity must be above zero to show.
        if (outsourcingDetail!!.outsource_order!!.inQuantity != null) {
            if (outsourcingDetail!!.outsource_order!!.inQuantity!!.toDouble() > 0) {
                in_number_text.visibility = View.VISIBLE
                in_number_text.text = formatDecimal(outsourcingDetail!!.outsource_order!!.inQuantity,SystemConfigHelper.lengthOfQuantity)
            } else {
                in_number_text.visibility = View.GONE
            }
        } else {
            in_number_text.visibility = View.GONE
        }

        in_text.text = "已转入：" + formatDecimal(outsourcingDetail!!.outsource_order!!.alreadyInQuantity,SystemConfigHelper.lengthOfQuantity) + unit

        in_plan_text.text = "计划转入：" + formatDecimal(outsourcingDetail!!.outsource_order!!.procedureMaxProduction,SystemConfigHelper.lengthOfQuantity) + unit
        // Same truncation as the out bar. Here alreadyInQuantity must also be non-null, unlike
        // alreadyOutCompNum above, which falls back to 0.
        in_progress.max = outsourcingDetail!!.outsource_order!!.procedureMaxProduction!!.toInt()
        in_progress.progress = outsourcingDetail!!.outsource_order!!.alreadyInQuantity!!.toInt()
        DelayClick(in_btn).onClick {
            // The first assignee's id is used when the list is non-empty. Otherwise null is
            // passed.
            var assignId: Long? = null
            if (outsourcingDetail!!.outsource_order!!.assignees != null && !outsourcingDetail!!.outsource_order!!.assignees!!.isEmpty()) {
                assignId = outsourcingDetail!!.outsource_order!!.assignees!![0].id
            }
            startActivityForResult(OutsourcingInActivity.newIntent(this
                    , outsourcingDetail!!.outsource_order!!.procedure_id
                    , outsourcingDetail!!.outsource_order!!.bill_id
                    , outsourcingDetail!!.outsource_order!!.production_id
                    , if (outsourcingDetail!!.outsource_order!!.need_qc != null) outsourcingDetail!!.outsource_order!!.need_qc == 1 else false
                    , assignId)
                    , REFRESH_REQUEST)
        }

        DelayClick(in_progress_btn).onClick {
            startActivityForResult(OutsourcingInProgressActivity.newIntent(this, outsourcingDetail!!.outsource_order!!.id), REFRESH_REQUEST)
        }

        // The order's item must be non-null from this point on.
        code_text.text = item!!.code
        name_text.text = item.name

        // When images are enabled, a null or blank imageUrl falls back to the placeholder
        // resource.
        if (SystemConfigHelper.showImageUrl) {
            product_image.visibility = View.VISIBLE
            val imageUrl = item.imageUrl

            if (imageUrl.isNullOrBlank()) {
                product_image.setImageResource(R.mipmap.ic_image_holder)
            } else {
                product_image.setImage(imageUrl)
            }
        } else
            product_image.visibility = View.GONE

        outsource_id_text.text = outsourcingDetail!!.outsource_order!!.outsource_order_number
        bill_number_text.text = outsourcingDetail!!.outsource_order!!.bill_number
        procedure_name_text.text = outsourcingDetail!!.outsource_order!!.procedure_name


        // With no attributes, the table is hidden and initUI ends here, because the attribute rows
        // are its last step.
        if (item.attributes == null || item.attributes!!.isEmpty()){
            attributes_table.visibility = View.GONE
            return
        }

        val hashMap = item.attributes
        attributes_table.visibility = View.VISIBLE

        // Clears rows from an earlier initUI call so a reload does not duplicate them.
        attributes_table.removeAllViews()

        for(key in hashMap!!.keys){
            val value =hashMap[key]
            // Each attribute gets one inflated row, showing its key and its value.
            val itemView = LayoutInflater.from(this).inflate(R.layout.attributes_row,null)

            itemView.findViewById<TextView>(R.id.key_text).text = key
            itemView.findViewById<TextView>(R.id.value_text).text = value

            attributes_table.addView(itemView)
        }

    }

    // The toolbar's navigation button also routes here, so both exits report resultValue before
    // finishing.
    override fun onBackPressed() {
        setResult(resultValue)
        finish()
    }

    companion object {

        /**
         * Builds the launch intent. The id goes under the same "outsourcingId" key that onCreate
         * reads.
         */
        fun newIntent(context: Context, outsourceId: Long?): Intent {
            val intent = Intent(context, OutsourcingTaskDetailActivity::class.java)
            intent.putExtra("outsourcingId", outsourceId)
            return intent
        }

    }
}
