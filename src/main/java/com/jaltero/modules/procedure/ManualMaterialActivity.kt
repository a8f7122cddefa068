package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.bean.RequireMaterialSet
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.ManualMaterialAdapter
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.entities.ProcessUpdateParams
import com.jaltero.modules.procedure.workers.GetMaterialWorker
import com.jaltero.modules.procedure.workers.ProcedureDetailWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog

import kotlinx.android.synthetic.main.activity_manual_material.*
import kotlinx.android.synthetic.main.manual_material_header.view.*

import java.io.Serializable
import java.util.concurrent.TimeUnit

class ManualMaterialActivity : BaseActivity() {

    /**
     * Loads material pages for the order, procedure and item given to bind and reports each page
     * through materialCallback.
     */
    internal val worker by lazy { GetMaterialWorker(this) }
    private val updateWorker: ProcedureDetailWorker by lazy { ProcedureDetailWorker(this) }
    internal val adapter by lazy { ManualMaterialAdapter(this) }

    private var materialSet: RequireMaterialSet? = null

    /**
     * Handles one loaded page. A success at offset 0 replaces the list, while later offsets append
     * to it. The set is kept so initUI can read its unit. On failure, the loading view offers a
     * retry from offset 0.
     */
    private val materialCallback = { success: Boolean, message: String?, offset: Int, source: RequireMaterialSet?, result: List<ListMaterialEntity>? ->
        if (success) {
            loading_view.dismiss()
            if (offset == 0) {
                adapter.clear()
            }
            // A page with fewer add-ons than GetMaterialWorker.PAGE_SIZE is treated as the last
            // one, so load-more stops. A full page leaves paging open.
            if (source!!.itemAddons!!.size < GetMaterialWorker.PAGE_SIZE) {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            } else {
                refresh_recycler_view.endRefreshingWithSuccess()
            }
            materialSet = source
            adapter.addAll(result!!)

            initUI()
        } else {
            loading_view.fail(message!!) {
                worker.loadData(0)
            }
            // A failure still ends the refresh, so the pull-to-refresh state does not stay active.
            refresh_recycler_view.endRefreshingWithSuccess()
            ToastUtil.show(this, message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_material)
        setSupportActionBar(toolbar11)
        supportActionBar!!.title = "手动消耗原料"
        toolbar11.setNavigationOnClickListener { finish() }

        // Missing ids fall back to 0 and a missing needQc to false. itemId can be null.
        val orderId = intent.getLongExtra("productionOrderId", 0)
        val procedureId = intent.getLongExtra("procedureId", 0)
        val itemId = intent.getStringExtra("itemId")
        needQc = intent.getBooleanExtra("needQc", false)

        // params is required. newIntent accepts null, but a null here fails on the next line. Its
        // amount becomes the adapter's total quantity.
        params = intent.getParcelableExtra("params")
        adapter.totalQuantity = params!!.amount

        // throttleFirst drops taps within one second of the last accepted one, so a double tap
        // sends only one update.
        RxView.clicks(confirm_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({
                    commit()
                })

        // bind supplies the ids and callback, and filterAssemble is set, before the first loadData
        // call below.
        worker.bind(orderId, procedureId, itemId, materialCallback)
        worker.filterAssemble = true

        // The header must exist before any load completes, because initUI dereferences headerView.
        headerView = layoutInflater.inflate(R.layout.manual_material_header, refresh_recycler_view.headerContainer, false)
        refresh_recycler_view.addHeaderView(headerView!!)

        // Pull-to-refresh reloads from offset 0, which clears the list. Load-more passes the
        // offset it is given.
        refresh_recycler_view.setOnRefresh {
                    worker.loadData(0)
                }
                .setOnLoadData {
                    worker.loadData(it)
                }

        refresh_recycler_view.setAdapter(adapter)

        worker.loadData(0)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "手动消耗原料列表", null)
    }

    /**
     * Both workers are released before super.onDestroy().
     */
    override fun onDestroy() {
        worker.unBind()
        updateWorker.release()
        super.onDestroy()
    }

    internal fun initUI() {
        // Takes the unit from the first item of the loaded set, which needs a non-null item and
        // unit; an empty set leaves the header as it is.
        val item = (materialSet!!.itemAddons!!.firstOrNull() ?: return).item!!
        val unit = item.unit
        // With QC needed, the header shows one count labelled as the reported quantity. Otherwise
        // it shows both qualified and unqualified counts in the first item's unit.
        if (needQc) {
            headerView!!.unqualified_label.visibility = View.GONE
            headerView!!.unqualified_text.visibility = View.GONE
            headerView!!.ic_unqualified.visibility = View.GONE
            headerView!!.qualified_label.text = "报工数"
            headerView!!.qualified_text.text = "${formatNumberUnit(formatDecimal(params!!.qualifyNum, SystemConfigHelper.lengthOfQuantity), unit!!)}"
        } else {
            headerView!!.unqualified_label.visibility = View.VISIBLE
            headerView!!.unqualified_text.visibility = View.VISIBLE
            headerView!!.ic_unqualified.visibility = View.VISIBLE
            headerView!!.qualified_label.text = "合格数"
            headerView!!.qualified_text.text = "${formatNumberUnit(formatDecimal(params!!.qualifyNum, SystemConfigHelper.lengthOfQuantity), unit!!)}"
            headerView!!.unqualified_text.text = "${formatNumberUnit(formatDecimal(params!!.unQualifyNum, SystemConfigHelper.lengthOfQuantity), unit)}"
        }
    }

    /**
     * Set in onCreate. initUI and commit read needQc and params, and initUI also reads headerView.
     */
    private var headerView: View? = null
    private var needQc = false
    private var params: ProcessUpdateParams? = null

    private fun commit() {

        // Writes the adapter's current consumption entries into the shared params object. A retry
        // after a failure therefore sends whatever the list holds at that moment.
        this.params!!.materialParamList = adapter.costMaterialParams

        ProgressDialog.show(this)
        // On success the screen returns RESULT_OK and closes. On failure it only shows the
        // message, so the user can commit again.
        updateWorker.updateTaskInfo(this.params!!) { b, msg ->
            ProgressDialog.dismiss()
            if (b) {
                ToastUtil.show(this, "报工成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    companion object {

        /**
         * The casts select the Serializable and Parcelable putExtra overloads for the nullable
         * values. onCreate reads the ids with getLongExtra, which returns 0 when an id was passed
         * as null.
         */
        fun newIntent(context: Context, productionOrderId: Long?, procedureId: Long?, itemId: String?, needQc: Boolean, params: ProcessUpdateParams?): Intent {
            val intent = Intent(context, ManualMaterialActivity::class.java)
            intent.putExtra("productionOrderId", productionOrderId as Serializable?)
            intent.putExtra("procedureId", procedureId as Serializable?)
            intent.putExtra("itemId", itemId)
            intent.putExtra("needQc", needQc)
            intent.putExtra("params", params as Parcelable?)
            return intent
        }
    }
}
