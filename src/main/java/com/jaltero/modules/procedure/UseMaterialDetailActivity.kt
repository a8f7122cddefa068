/*
 * Shows the material usage detail for one item of a procedure within a production order. onCreate
 * reads the order, procedure, item and unit from the launching intent and binds a worker with
 * those ids and a callback. It then adds a header above a refreshable list and starts the first
 * load. Pull-to-refresh and the failure retry both call loadData again. The callback fills the
 * header totals through initUI and passes the add-on list to the adapter, and onDestroy unbinds
 * the worker.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.UseMaterialSet
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.UseMaterialDetailAdapter
import com.jaltero.modules.procedure.workers.UseMaterialDetailWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil

import kotlinx.android.synthetic.main.activity_use_material_detail.*

class UseMaterialDetailActivity : BaseActivity() {

    private var productionOrderId: Long? = null
    private var procedureId: Long? = null
    private var itemId: String? = null
    // Replaced in onCreate by the intent extra, which may be null; initUI unwraps it with !!, so
    // launchers must supply a unit.
    private var unit: String? = ""

    private var worker: UseMaterialDetailWorker? = null
    private var adapter: UseMaterialDetailAdapter? = null

    private var headerView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_material_detail)
        setSupportActionBar(toolbar6)
        supportActionBar!!.title = "用料详情"
        toolbar6.setNavigationOnClickListener { finish() }

        // getLongExtra falls back to 0 when the extra is absent, so these ids are never null after
        // onCreate.
        productionOrderId = intent.getLongExtra("productionOrderId", 0)
        procedureId = intent.getLongExtra("procedureId", 0)
        itemId = intent.getStringExtra("itemId")
        unit = intent.getStringExtra("unit")

        worker = UseMaterialDetailWorker(this)
        // getMaterialCallback is a property initializer, so it has already run at construction and
        // is non-null here. bind must come before the first loadData and before the refresh hook
        // can fire.
        worker!!.bind(productionOrderId, procedureId, itemId, getMaterialCallback)
        adapter = UseMaterialDetailAdapter(this)

        // Passing headerContainer with attachToRoot false gives the header that container's layout
        // params; addHeaderView does the actual attaching.
        headerView = layoutInflater.inflate(R.layout.use_material_header, refresh_recycler_view.headerContainer, false)

        refresh_recycler_view.addHeaderView(headerView!!)

        refresh_recycler_view.onRefresh = { worker!!.loadData() }

        // Cast so the adapter matches the parameter type setAdapter declares.
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        worker!!.loadData()

        FirebaseAnalytics.getInstance(this@UseMaterialDetailActivity).setCurrentScreen(this@UseMaterialDetailActivity,
                "用料详情", null)
    }

    companion object {

        /**
         * Uses the same extra keys that onCreate reads, so callers should build the launch intent
         * here.
         */
        fun newIntent(context: Context, productionOrderId: Long?, procedureId: Long?, itemId: String?, unit: String?): Intent {
            val intent = Intent(context, UseMaterialDetailActivity::class.java)
            intent.putExtra("productionOrderId", productionOrderId)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("unit", unit)
            return intent
        }
    }

    override fun onDestroy() {
        // Releases the binding made in onCreate before the activity is torn down.
        worker!!.unBind()
        super.onDestroy()
    }

    // Success expects non-null material and itemAddons, and failure expects a non-null message.
    // Both branches end the refresh spinner; on failure the loading view offers a retry that
    // reloads.
    private val getMaterialCallback = fun(success: Boolean, message: String?, material: UseMaterialSet?) {
        if (success) {
            this@UseMaterialDetailActivity.loading_view.dismiss()
            this@UseMaterialDetailActivity.refresh_recycler_view.endRefreshingWithSuccess()
            initUI(material!!)
            adapter!!.setAll(material.itemAddons!!)
        } else {
            this@UseMaterialDetailActivity.loading_view.fail(message!!) { worker!!.loadData() }
            this@UseMaterialDetailActivity.refresh_recycler_view.endRefreshingWithSuccess()
            ToastUtil.show(this@UseMaterialDetailActivity, message)
        }
    }

    // The total reads ready over plan, each formatted to the configured quantity precision,
    // followed by the unit.
    fun initUI(material: UseMaterialSet) {
        headerView!!.findViewById<TextView>(R.id.total_text).text = formatNumberUnit(
                formatDecimal(material.readyCompNum, SystemConfigHelper.lengthOfQuantity) + "/" + formatDecimal(material.planCompNum, SystemConfigHelper.lengthOfQuantity), unit!!)

        // Repair quantity is shown with a leading plus only when present and above zero; null,
        // zero or negative values hide both the flag and the text.
        if (material.unqualifiedRepairCompNum != null && material.unqualifiedRepairCompNum!!.toDouble() > 0) {
            headerView!!.findViewById<TextView>(R.id.get_confirm_flag).visibility = View.VISIBLE
            headerView!!.findViewById<TextView>(R.id.unconfirm_text).visibility = View.VISIBLE
            headerView!!.findViewById<TextView>(R.id.unconfirm_text).text = formatNumberUnit("+" + formatDecimal(material.unqualifiedRepairCompNum, SystemConfigHelper.lengthOfQuantity), unit!!)
        } else {
            headerView!!.findViewById<TextView>(R.id.get_confirm_flag).visibility = View.GONE
            headerView!!.findViewById<TextView>(R.id.unconfirm_text).visibility = View.GONE
        }

        // Return quantity follows the same rule with a leading minus sign.
        if (material.unqualifiedReturnCompNum != null && material.unqualifiedReturnCompNum!!.toDouble() > 0) {
            headerView!!.findViewById<TextView>(R.id.return_confirm_flag).visibility = View.VISIBLE
            headerView!!.findViewById<TextView>(R.id.return_confirm_text).visibility = View.VISIBLE
            headerView!!.findViewById<TextView>(R.id.return_confirm_text).text = formatNumberUnit("-" + formatDecimal(material.unqualifiedReturnCompNum, SystemConfigHelper.lengthOfQuantity), unit!!)
        } else {
            headerView!!.findViewById<TextView>(R.id.return_confirm_flag).visibility = View.GONE
            headerView!!.findViewById<TextView>(R.id.return_confirm_text).visibility = View.GONE
        }
    }
}
