/*
 * A screen for recording raw materials used by hand before submitting a work report. onCreate
 * reads the order ids, the needQc flag and the report params from the intent. It then binds
 * GetMaterialWorker to materialCallback and starts the first refresh. Each result fills the
 * adapter and redraws the header from the first item addon. The confirm button copies the
 * adapter's consumed-material params into the shared params and sends them through
 * ProcedureDetailWorker, closing with RESULT_OK on success. The worker must be bound before any
 * refresh so that results reach materialCallback.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.module.adapter.ManualMaterialAdapter
import com.jaltero.procedure.module.entities.ListMaterialEntity
import com.jaltero.procedure.module.entities.ProcedureDetailWorker
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.procedure.module.entities.RequireMaterialSet
import com.jaltero.procedure.module.worker.GetMaterialWorker

import kotlinx.android.synthetic.main.pd_activity_manual_material.*

class ManualMaterialActivity : BaseActivity() {

    internal val worker: GetMaterialWorker by lazy { GetMaterialWorker(this) }
    private val updateWorker: ProcedureDetailWorker by lazy { ProcedureDetailWorker(this) }
    // Comes from the intent and is dereferenced with !! throughout, so launching without it
    // crashes in onCreate; commit overwrites its materialParamList.
    private var params: ProcessUpdateParams? = null
    private var needQc: Boolean = false

    // Latest set delivered by the worker; initUI reads only its first item addon.
    private var materialSet: RequireMaterialSet? = null

    internal val adapter: ManualMaterialAdapter by lazy {
        ManualMaterialAdapter(this)
    }

    // On success materials is non-null and materialSet may be null (an order without materials);
    // on failure it expects a non-null message.
    private val materialCallback = { success: Boolean, message: String?, materialSet: RequireMaterialSet?, materials: List<ListMaterialEntity>? ->
        if (success) {
            loading_view.dismiss()
            // A page with fewer addons than PAGE_SIZE is treated as the last one, and a null set
            // counts as zero, so both stop further loading.
            if ((materialSet?.itemAddons?.size ?: 0) < GetMaterialWorker.PAGE_SIZE) {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            } else {
                refresh_recycler_view.endRefreshing()
            }
            this.materialSet = materialSet
            adapter.setData(materials!!)
            initUI()

        } else {
            // The failure view's retry action re-runs the same refresh, which reports back through
            // this callback again.
            loading_view.fail(message!!) { worker.refresh() }
            refresh_recycler_view.endRefreshing()
            showToast(this, message)
        }
    }

    private var headerView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_manual_material)
        setSupportActionBar(toolbar11)
        supportActionBar!!.title = "手动消耗原料"
        toolbar11.setNavigationOnClickListener { finish() }

        // A missing extra, including a null id passed to newIntent, arrives as 0L.
        val productionOrderId = intent.getLongExtra("productionOrderId", 0L)
        val procedureId = intent.getLongExtra("procedureId", 0L)
        val itemId = intent.getStringExtra("itemId")
        needQc = intent.getBooleanExtra("needQc", false)
        params = intent.getParcelableExtra("params")

        // Must run before the first refresh so the adapter has the reported amount when data
        // arrives.
        adapter.totalQuantity = params!!.amount

        val button = findViewById<Button>(R.id.confirm_btn)
        DelayClick(button).onClick { commit() }

        // Binding sets the ids and callback that every later refresh uses, including the
        // pull-to-refresh handler below.
        worker.bind(productionOrderId, procedureId, itemId, materialCallback)
        // Set before the first refresh at the end of onCreate so that the first request already
        // uses it.
        worker.filterAssemble = true
        // Inflated against the header container without attaching, so it gets matching layout
        // params and is added only once, by addHeaderView.
        headerView = layoutInflater.inflate(R.layout.pd_manual_material_header, refresh_recycler_view.headerContainer, false)
        refresh_recycler_view.addHeaderView(headerView!!)
        this.refresh_recycler_view.setOnRefresh {
            worker.refresh()
        }
        refresh_recycler_view.setAdapter(adapter)
        worker.refresh()

    }

    override fun onDestroy() {
        // Unbinding before super stops late results from reaching the callback, which touches this
        // activity's views.
        worker.unBind()
        updateWorker.release()
        super.onDestroy()
    }

    internal fun initUI() {
        // The header unit comes from the first item addon, which needs an item and a unit; an
        // empty set leaves the header as it is.
        val item = (materialSet?.itemAddons?.firstOrNull() ?: return).item!!
        val unit = item.unit

        // With QC the unqualified row is hidden and the single number is labelled as the report
        // count. Without QC both the qualified and unqualified counts are shown.
        if (needQc) {
            headerView!!.findViewById<TextView>(R.id.unqualified_label).visibility = View.GONE
            headerView!!.findViewById<TextView>(R.id.unqualified_text).visibility = View.GONE
            headerView!!.findViewById<ImageView>(R.id.ic_unqualified).visibility = View.GONE
            headerView!!.findViewById<TextView>(R.id.qualified_label).text = "报工数"
            // The quantity is rounded to the configured decimal length, then joined with the item
            // unit.
            val numberWithPrecision = formatDecimal(params!!.qualifyNum, SystemConfigHelper.lengthOfQuantity)
            headerView!!.findViewById<TextView>(R.id.qualified_text).text = formatNumberUnit(numberWithPrecision, unit!!)
        } else {
            headerView!!.findViewById<TextView>(R.id.unqualified_label).visibility = View.VISIBLE
            headerView!!.findViewById<TextView>(R.id.unqualified_text).visibility = View.VISIBLE
            headerView!!.findViewById<ImageView>(R.id.ic_unqualified).visibility = View.VISIBLE
            headerView!!.findViewById<TextView>(R.id.qualified_label).text = "合格数"
            val numberWithPrecision = formatDecimal(params!!.qualifyNum, SystemConfigHelper.lengthOfQuantity)
            headerView!!.findViewById<TextView>(R.id.qualified_text).text = formatNumberUnit(numberWithPrecision, unit!!)
            headerView!!.findViewById<TextView>(R.id.unqualified_text).text = formatNumberUnit(formatDecimal(params!!.unQualifyNum, SystemConfigHelper.lengthOfQuantity), unit)
        }

    }

    private fun commit() {
        // The materials are read from the adapter at click time, so edits made in the list up to
        // that moment are included.
        params!!.materialParamList = adapter.getCostMaterialParams()
        ProgressDialog.show(this)
        updateWorker.updateTaskInfo(params!!) { success, message ->
            ProgressDialog.dismiss()
            if (success) {
                showToast(this, "报工成功")
                // Lets the launching screen know the report went through.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(this, "$message")
            }
        }
    }

    companion object {
        /**
         * The extra keys must match those read in onCreate. The nullable ids are stored as boxed
         * Longs, and getLongExtra reads them back.
         */
        fun newIntent(
                context: Context,
                productionOrderId: Long?,
                procedureId: Long?,
                itemId: String?,
                needQc: Boolean,
                params: ProcessUpdateParams?): Intent {
            val intent = Intent(context, ManualMaterialActivity::class.java)
            intent.putExtra("productionOrderId", productionOrderId)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("needQc", needQc)
            intent.putExtra("params", params)
            return intent
        }
    }
}
