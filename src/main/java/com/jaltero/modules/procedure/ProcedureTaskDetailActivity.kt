/*
 * Shows the details of one procedure task in a tabbed pager and lets the user report work against
 * it. onCreate reads the ids from the intent, creates a ProcedureDetailWorker that it shares with
 * the report fragment, and calls loadData. The worker answers through detailCallback, which passes
 * the detail to each fragment, builds the tabs while the first tab is showing, and adjusts the
 * menu items. Work reports arrive through onUpdateTask and either go through
 * ManualMaterialActivity or straight to the worker, after which the task is reloaded or the screen
 * closes. resultValue records whether anything changed and is handed back to the caller in
 * onBackPressed.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.ProcedureProductDetail
import com.jaltero.modules.procedure.adapters.DetailPagerAdapter
import com.jaltero.procedure.module.entities.ProcessUpdateParams
import com.jaltero.modules.procedure.workers.ProcedureDetailWorker
import com.jaltero.newcore.R
import com.jaltero.procedure.module.ManualMaterialActivity
import com.jaltero.procedure.module.MaterialsHistoryActivity
import com.jaltero.procedure.module.ProcedureDirectionActivity
import com.jaltero.procedure.module.ProcessTaskHistoryActivity
import com.jaltero.procedure.module.RepairTasksActivity
import com.jaltero.util.AppUtil
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_procedure_task_detail.*

import java.io.Serializable

class ProcedureTaskDetailActivity : BaseActivity(), TaskUpdateFragment.OnUpdateTaskListener, TaskDetailFragment.OnRefreshRequest {

    companion object {

        /**
         * productionOrderId is stored as a Serializable so that null can be put; onCreate reads it
         * with getLongExtra, so a null or missing value comes back as 0L.
         */
        fun newIntent(context: Context, procedurePSectionId: Long, productionOrderId: Long?, itemId: String?): Intent {
            val intent = Intent(context, ProcedureTaskDetailActivity::class.java)
            intent.putExtra("procedurePSectionId", procedurePSectionId)
            intent.putExtra("productionOrderId", productionOrderId as Serializable?)
            intent.putExtra("itemId", itemId)
            return intent
        }
    }

    private var procedurePSectionId: Long? = null
    private var productionOrderId: Long? = null
    private var itemId: String? = null
    private var remainMaterialMenuItem: MenuItem? = null
    private var repairMaterialMenuItem: MenuItem? = null
    /**
     * Stays 0 (RESULT_CANCELED) until a report succeeds or a child screen returns RESULT_OK;
     * onBackPressed returns it as this screen's result.
     */
    private var resultValue: Int = 0
    private var worker : ProcedureDetailWorker? = null
    /**
     * The same request code is used for the history screen and the manual material screen, so
     * onActivityResult reloads after either one returns RESULT_OK.
     */
    private val REFRESH_REQUEST = 1
    /**
     * The fragments are created once and reused across reloads; each load pushes the new detail
     * into them rather than replacing them.
     */
    private var detailFragment = TaskDetailFragment()
    private var updateFragment = TaskUpdateFragment()
    private var machineFragment = ProcedureMachineFragment()
    var productionDetail: ProcedureProductDetail? = null
    private val adapter: DetailPagerAdapter by lazy {
        DetailPagerAdapter(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_procedure_task_detail)
        setSupportActionBar(toolbar3)
        supportActionBar!!.title = "工序详情"
        toolbar3.setNavigationOnClickListener { onBackPressed() }
        procedurePSectionId = intent.getLongExtra("procedurePSectionId", 0L)
        productionOrderId = intent.getLongExtra("productionOrderId", 0L)
        itemId = intent.getStringExtra("itemId")
        worker = ProcedureDetailWorker(this)
        // The update fragment must hold the worker before any data arrives, because reports from
        // it go through onUpdateTask and this same worker.
        updateFragment.attachWorker(worker!!)

        loadData()

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "工序任务详情", null)
    }

    override fun onDestroy() {
        worker?.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_procedure_task_detail, menu)
        remainMaterialMenuItem = menu!!.findItem(R.id.material)
        repairMaterialMenuItem = menu.findItem(R.id.repair)
        // The menu can be built before the first load finishes, leaving productionDetail null; the
        // items then keep their XML visibility, and detailCallback adjusts them once data arrives.
        productionDetail?.let {
            remainMaterialMenuItem!!.isVisible = it.planCompNum != null && it.planCompNum!!.toDouble() > 0 && it.isUseMaterial == 1
            repairMaterialMenuItem!!.isVisible = it.shouldRepairNum!!.toDouble() > 0
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.record -> {
                val id = productionDetail!!.productsPSectionId
                val unit = productionDetail!!.item!!.unit
                // A missing snWorkReport is passed to the history screen as 0.
                val snReportWork = productionDetail?.snWorkReport ?: 0
                startActivityForResult(ProcessTaskHistoryActivity.newIntent(self!!, id, unit,
                    snReportWork, false), REFRESH_REQUEST)
            }
            R.id.material -> {
                startActivity(MaterialsHistoryActivity.newIntent(this, productionDetail!!.productsPSectionId))
            }
            R.id.stream -> {
                val realCount = productionDetail!!.isSimpleTime
                // The direction screen gets true only when isSimpleTime is exactly 0.
                startActivity(ProcedureDirectionActivity.newIntent(self!!, productionOrderId, procedurePSectionId, itemId, realCount == 0))
            }
            R.id.repair -> {
                startActivity(RepairTasksActivity.newIntent(self!!,
                        productionDetail!!.productsPSectionId,
                        productionDetail!!.productionOrderNumber))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from a REFRESH_REQUEST launch marks this screen as changed and reloads
        // with a progress dialog.
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            resultValue = Activity.RESULT_OK
            ProgressDialog.show(this)
            loadData()
        }
    }

    fun loadData() {
        worker!!.getTaskDetail(procedurePSectionId, productionOrderId, itemId, ::detailCallback)
    }

    private fun detailCallback(success: Boolean, message: String?, detail: ProcedureProductDetail?) {
        ProgressDialog.dismiss()
        if (success) {
            loading_view.dismiss()
            // detail is asserted non-null on success; the later menu checks also assert that
            // shouldRepairNum is present.
            productionDetail = detail!!
            detailFragment.setDetail(detail)
            updateFragment.setDetail(detail)
            machineFragment.setData(detail.procedureSectionId, detail.productsPSectionId)

            // Tabs are rebuilt only while the first tab is showing. On a reload while the report
            // tab is open, the adapter is left as it is and the fragments only receive the new
            // detail.
            if (viewpager.currentItem == 0) {
                // The machine tab is added only when monitorMachine is 1; otherwise there are two
                // tabs.
                if (detail.monitorMachine == 1) {
                    adapter.setFragments(detailFragment, updateFragment, machineFragment)
                    adapter.setTitles("进度", "报工", "设备")
                } else {
                    adapter.setFragments(detailFragment, updateFragment)
                    adapter.setTitles("进度", "报工")
                }
                viewpager.adapter = adapter
                viewpagertab.setViewPager(viewpager)
                // Jumps to the report tab unless the QC method is 1 and head QC status is 0. For
                // example, a productiveNum of 5 with QC method 2 opens tab 1, while a
                // productiveNum of 0 stays on tab 0.
                if (!(detail.qcMethodType == 1 && detail.headQcStatus == 0)) {
                    if (detail.productiveNum != null && detail.productiveNum!!.toDouble() > 0) {
                        viewpager.currentItem = 1
                    }
                }
            }

            // This branch can only hide the material item, never show it again; the condition is
            // the negation of the one in onCreateOptionsMenu.
            if (remainMaterialMenuItem != null &&
                    (detail.planCompNum == null || detail.planCompNum!!.toDouble() == 0.0 ||
                            detail.isUseMaterial != 1)) {
                remainMaterialMenuItem!!.isVisible = false
            }

            if (repairMaterialMenuItem != null) {
                repairMaterialMenuItem!!.isVisible = detail.shouldRepairNum!!.toDouble() > 0
            }
        } else {
            // The loading view shows the error and retries by calling loadData again.
            loading_view.fail(message!!, { loadData() })
            ToastUtil.show(this@ProcedureTaskDetailActivity, message)
        }
    }

    override fun onUpdateTask(params: ProcessUpdateParams) {
        // When autoConsumeFeed is 2, materials are entered on a separate screen. Its RESULT_OK
        // comes back through REFRESH_REQUEST, which triggers the reload.
        if (productionDetail!!.autoConsumeFeed!! == 2) {
            startActivityForResult(ManualMaterialActivity.newIntent(this, productionOrderId, productionDetail!!.procedureId, itemId, productionDetail!!.needQc!! == 1, params), REFRESH_REQUEST)
        } else {
            ProgressDialog.show(this)
            worker!!.updateTaskInfo(params, { success, message ->
                ProgressDialog.dismiss()
                if (success) {
                    ToastUtil.show(this, "报工成功")
                    resultValue = Activity.RESULT_OK
                    // A report covering the whole productive amount closes the screen. For
                    // example, an amount of 10 against a productiveNum of 10 returns RESULT_OK to
                    // the caller, while an amount of 4 just reloads the task.
                    if (params.amount!! >= productionDetail!!.productiveNum) {
                        onBackPressed()
                    } else {
                        loadData()
                    }
                } else {
                    ToastUtil.show(this, message)
                    ProgressDialog.dismiss()
                }
            })
        }
    }

    override fun onRefresh() {
        loadData()
    }

    override fun onBackPressed() {
        // The result must be set before finish so that the caller receives RESULT_OK after any
        // successful report.
        setResult(resultValue)
        AppUtil.hideKeyboard(this, window.decorView)
        finish()
    }
}
