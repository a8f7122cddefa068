/*
 * Shows the remaining material for one item of a production order procedure, with a header of
 * totals above a paged list. onCreate reads the ids from the intent extras written by newIntent,
 * binds a GetMaterialWorker to remainCallback and requests page 0. Pull-to-refresh and load-more
 * also request pages from the worker. Each successful page updates the header through initUI and
 * appends rows to the adapter. The supplement and return buttons open other screens for a result,
 * and an OK result reloads from page 0.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.bean.RequireMaterialSet
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.RemainMaterialAdapter
import com.jaltero.modules.procedure.entities.ListMaterialEntity
import com.jaltero.modules.procedure.workers.GetMaterialWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.LoadingView
import com.jaltero.widgets.RefreshRecyclerView
import kotlinx.android.synthetic.main.activity_remainder_material.*

import java.util.concurrent.TimeUnit

class RemainderMaterialActivity : BaseActivity() {

    /**
     * Set in onCreate with getLongExtra and a default of 0, so these two are non-null after
     * onCreate, which the !! in the button handlers depends on.
     */
    private var productionOrderId: Long? = null
    private var procedureId: Long? = null
    private var itemId: String? = null
    private var unit: String? = null

    companion object {
        /**
         * The extra keys here must match the ones read back in onCreate; unit may be null and is
         * shown as empty text.
         */
        fun newIntent(context: Context, productionOrderId: Long, procedureId: Long, itemId: String, unit: String?) =
                Intent(context, RemainderMaterialActivity::class.java).apply {
                    putExtra("productionOrderId", productionOrderId)
                    putExtra("procedureId", procedureId)
                    putExtra("itemId", itemId)
                    putExtra("unit", unit)
                }
    }


    /**
     * These codes tell onActivityResult which launched screen has returned.
     */
    private val SUPPLEMENT_MATERIAL_REQUEST = 1
    private val RETURN_MATERIAL_REQUEST = 2

    lateinit var worker: GetMaterialWorker
    lateinit var adapter: RemainMaterialAdapter
    private lateinit var headerView: View

    /**
     * Worker callback with the success flag, error message, page index, material set and row list.
     * On success, page 0 replaces the list while later pages append to it.
     */
    private val remainCallback: (Boolean, String?, Int, RequireMaterialSet?, List<ListMaterialEntity>?) -> Unit =
            { success, message, page, materialSet, materialList ->
                if (success) {
                    findViewById<LoadingView>(R.id.loading_view).dismiss()
                    if (page == 0) adapter.clear()
                    // The end of paging is judged by the size of materialSet.itemAddons, not
                    // materialList. If a page brings fewer addons than PAGE_SIZE, load-more stops;
                    // a full page leaves it enabled.
                    if (materialSet!!.itemAddons!!.size < GetMaterialWorker.PAGE_SIZE)
                        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithNoMoreData()
                    else
                        findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()
                    initUI(materialSet)
                    adapter.addAll(materialList!!)
                } else {
                    // On failure the loading view offers a retry that restarts from page 0, the
                    // refresh indicator is stopped, and the message is also shown as a toast.
                    findViewById<LoadingView>(R.id.loading_view).fail(message!!, { worker.loadData(0) })
                    findViewById<RefreshRecyclerView>(R.id.refresh_recycler_view).endRefreshingWithSuccess()
                    ToastUtil.show(this, message)
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remainder_material)
        setSupportActionBar(toolbar7)
        supportActionBar!!.title = "余料"
        toolbar7.setNavigationOnClickListener { finish() }
        productionOrderId = intent.getLongExtra("productionOrderId", 0)
        procedureId = intent.getLongExtra("procedureId", 0)
        itemId = intent.getStringExtra("itemId")
        unit = intent.getStringExtra("unit")
        worker = GetMaterialWorker(this)
        // The worker is bound and filtered before the first loadData call below, so even page 0
        // arrives through remainCallback with the assemble filter set.
        worker.bind(productionOrderId, procedureId, itemId, remainCallback)
        worker.setFilterAssemble(true)
        adapter = RemainMaterialAdapter(this)

        // The header container is passed only for layout parameters (attachToRoot false);
        // addHeaderView does the actual attaching.
        headerView = LayoutInflater.from(this).inflate(R.layout.remain_material_header, refresh_recycler_view.headerContainer, false)
        refresh_recycler_view.apply {
            addHeaderView(headerView)
            setOnRefresh { worker.loadData(0) }
            setOnLoadData { page -> worker.loadData(page) }
            setAdapter(this@RemainderMaterialActivity.adapter)
        }
        worker.loadData(0)

        // throttleFirst accepts one click and ignores further clicks for one second, so a quick
        // double tap opens only one screen.
        RxView.clicks(get_material_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    startActivityForResult(SupplementMaterialActivity.newIntent(
                            this, productionOrderId!!, procedureId!!, itemId!!, unit), SUPPLEMENT_MATERIAL_REQUEST)
                }
        RxView.clicks(return_material_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    startActivityForResult(ReturnMaterialActivity.newIntent(
                            this, productionOrderId!!, procedureId!!, itemId!!), RETURN_MATERIAL_REQUEST)
                }

        FirebaseAnalytics.getInstance(this).apply {
            setCurrentScreen(this@RemainderMaterialActivity, "余料列表", null)
        }
    }

    override fun onDestroy() {
        // The worker is unbound before the activity is torn down, pairing with bind in onCreate.
        worker.unBind()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_material_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // History opens without a request code, so returning from it does not reload the list. The
        // selection is still passed to super.
        if (item!!.itemId == R.id.history)
            startActivity(UseMaterialHistoryActivity.newIntent(
                    this, productionOrderId, procedureId, itemId, unit
            ))
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or other results leave the list unchanged. Both request codes then reload from
        // page 0, since either screen can change the remaining amounts.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            SUPPLEMENT_MATERIAL_REQUEST -> {
                worker.loadData(0)
            }
            RETURN_MATERIAL_REQUEST -> {
                worker.loadData(0)
            }
        }
    }

    fun initUI(materialSet: RequireMaterialSet) {
        if (materialSet.unqualifiedCompNum != null && materialSet.unqualifiedCompNum!!.toDouble() > 0.0) {
            headerView.findViewById<TextView>(R.id.pend_get_material_text).visibility =View.VISIBLE
            headerView.findViewById<TextView>(R.id.pend_get_material_flag).visibility =View.VISIBLE
            headerView.findViewById<TextView>(R.id.pend_get_material_text).text =
                    formatDecimal(materialSet.unqualifiedCompNum,SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unit.orEmpty())

        }else{
            headerView.findViewById<TextView>(R.id.pend_get_material_text).visibility =View.GONE
            headerView.findViewById<TextView>(R.id.pend_get_material_flag).visibility =View.GONE
        }
        // The same rule applies to the pending return count, using its own text and flag views.
        if (materialSet.unqualifiedReturnCompNum != null && materialSet.unqualifiedReturnCompNum!!.toDouble() > 0.0) {
            headerView.findViewById<TextView>(R.id.pend_return_material_text).visibility =View.VISIBLE
            headerView.findViewById<TextView>(R.id.pend_return_material_flag).visibility =View.VISIBLE
            headerView.findViewById<TextView>(R.id.pend_return_material_text).text =
                    formatDecimal(materialSet.unqualifiedReturnCompNum, SystemConfigHelper.lengthOfQuantity).formatNumberUnit(unit.orEmpty())

        }else{
            headerView.findViewById<TextView>(R.id.pend_return_material_text).visibility =View.GONE
            headerView.findViewById<TextView>(R.id.pend_return_material_flag).visibility =View.GONE
        }

        headerView.findViewById<TextView>(R.id.total_text).apply {
            // Shows ready over planned, e.g. "3/10", with the unit appended; an empty unit is used
            // when none was given.
            text = "${formatDecimal(materialSet.readyCompNum, SystemConfigHelper.lengthOfQuantity)}/${formatDecimal(materialSet.planCompNum, SystemConfigHelper.lengthOfQuantity)}".formatNumberUnit(unit.orEmpty())
        }
    }
}
