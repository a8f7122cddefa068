/*
 * Shows a paged list of materials for one production order and procedure, and lets the user submit
 * a material request for them. The caller passes its ids and unit through newIntent. onCreate
 * reads them back, binds a GetMaterialWorker with getMaterialCallback and loads the first page.
 * Each page result goes through the callback into MaterialAdapter and the header's plan-quantity
 * text. Changes to the header's NumberView are passed to the adapter. Submitting sends the
 * adapter's quantityParams through the same worker, and onDestroy unbinds it.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.bean.RequireMaterialSet
import com.jaltero.formatDecimal
import com.jaltero.formatNumberText
import com.jaltero.modules.procedure.adapters.MaterialAdapter
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.workers.GetMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberView
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_get_material.*
import java.util.concurrent.TimeUnit

class GetMaterialActivity : BaseActivity() {

    companion object {
        /**
         * Keys must match those read in onCreate; a null billId or procedureId is read back there
         * as 0, the getLongExtra default.
         */
        fun newIntent(context: Context, billId: Long?, procedureId: Long?, itemId: String?, unit: String?) = Intent(context, GetMaterialActivity::class.java).apply {
            putExtra("productionOrderId", billId)
            putExtra("procedureId", procedureId)
            putExtra("itemId", itemId)
            putExtra("unit", unit)
        }
    }

    var adapter: MaterialAdapter? = null
    var headerView: View? = null

    var worker: GetMaterialWorker? = null

    var unit: String? = null

    /**
     * The worker calls this back for every load; pageOffset 0 marks a first-page load (initial
     * load, pull to refresh or retry), so the adapter is cleared and the list is replaced instead
     * of appended to.
     */
    private val getMaterialCallback: (success: Boolean, errorMsg: String?, pageOffset: Int, requireMaterialSet: RequireMaterialSet?, listMaterialEntityList: List<ListMaterialEntity>?) -> Unit = { success, errorMsg, pageOffset, requireMaterialSet, listMaterialEntityList ->
        if (success) {
            loading_view.dismiss()
            if (pageOffset == 0) {
                adapter!!.clear()
            }
            // A page with fewer than 50 items is the last one
            if (requireMaterialSet!!.itemAddons!!.size < 50) {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            } else {
                refresh_recycler_view.endRefreshingWithSuccess()
            }

            headerView?.findViewById<TextView>(R.id.plan_quantity)?.visibility = View.VISIBLE
            headerView?.findViewById<TextView>(R.id.plan_quantity)?.run {
                // The displayed quantity uses the unit read from the intent in onCreate.
                text = formatNumberText(this@GetMaterialActivity, "计划数量：${formatDecimal(requireMaterialSet.planCompNum)}$unit", requireMaterialSet.planCompNum!!)
            }
            adapter!!.addAll(listMaterialEntityList!!)
        } else {
            // On failure the loading view offers a retry that reloads from offset 0, and the
            // refresh state is still ended so the spinner stops.
            loading_view.fail(errorMsg!!) {
                worker!!.loadData(0)
            }
            refresh_recycler_view.endRefreshingWithSuccess()
            ToastUtil.show(this, errorMsg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_material)
        setSupportActionBar(toolbar5)
        supportActionBar!!.title = "领料"
        toolbar5.setNavigationOnClickListener {
            finish()
        }
        val billId = intent.getLongExtra("productionOrderId", 0)

        val procedureId = intent.getLongExtra("procedureId", 0)

        val itemId = intent.getStringExtra("itemId")
        unit = intent.getStringExtra("unit")

        // throttleFirst drops further taps within one second of the first, so a double tap opens
        // only one confirmation dialog.
        RxView.clicks(confirm_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            applyForRequireMaterial()
        }

        // The worker is bound with the ids and callback before the first loadData call at the end
        // of onCreate.
        worker = GetMaterialWorker(this)
        worker!!.bind(billId, procedureId, itemId, getMaterialCallback)
        adapter = MaterialAdapter(this)
        // The header is inflated against the header container for its layout params but not
        // attached; addHeaderView adds it below.
        headerView = layoutInflater.inflate(R.layout.get_material_header, refresh_recycler_view.getHeaderContainer(), false)
        headerView?.findViewById<NumberView>(R.id.number_view)?.visibility = View.VISIBLE
        headerView?.findViewById<NumberView>(R.id.number_view)?.onChangeListener = { quantity ->
            adapter!!.updateBomQuantity(quantity)
        }
        refresh_recycler_view.addHeaderView(headerView!!)
        // Refresh always restarts at offset 0, so the callback clears the adapter; load-more
        // passes on the offset it receives.
        refresh_recycler_view
                .setOnRefresh {
                    worker!!.loadData(0)
                }
                .setOnLoadData { pageOffset ->
                    worker!!.loadData(pageOffset)
                }
        refresh_recycler_view.setAdapter(adapter)
        worker!!.loadData(0)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "领料列表", null)
    }

    override fun onDestroy() {
        // Unbinding before super.onDestroy detaches the callback from this activity; worker is
        // non-null because onCreate always sets it.
        worker!!.unBind()
        super.onDestroy()
    }

    private fun applyForRequireMaterial() {
        AlertDialog.Builder(this)
                .setMessage("确定申请领料？")
                .setPositiveButton("确定") { _, _ ->
                    ProgressDialog.show(this)
                    // On success RESULT_OK is returned to the caller and the screen closes; on
                    // failure only the message is shown and the user can try again.
                    worker!!.applyForRequireMaterial(adapter!!.quantityParams) { success, msg ->
                        ProgressDialog.dismiss()
                        if (success) {
                            ToastUtil.show(this, "申请领料成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            ToastUtil.show(this@GetMaterialActivity, msg!!)
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
    }
}
