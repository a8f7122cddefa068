/*
 * Shows one repair task, loaded by the id passed in the launching intent, and lets the user submit
 * a work report for it. onCreate reads the id and calls loadRepairDetail; the worker answers
 * through repairDetailCb, which fills the pager with the update fragment and, for monitored
 * machines, a machine fragment. The update fragment calls back through onUpdateTask, and the
 * worker is released in onDestroy.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.RepairTaskDetail
import com.jaltero.modules.procedure.adapters.RepairPagerAdapter
import com.jaltero.modules.procedure.entities.ProcessUpdateParams
import com.jaltero.modules.procedure.workers.ProcedureDetailWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import kotlinx.android.synthetic.main.activity_rework_detail.*

class RepairTaskDetailActivity : BaseActivity(), RepairUpdateFragment.OnUpdateTaskListener {
    private var repairDetail: RepairTaskDetail? = null
    // Read once in onCreate and reused for loading, retrying and the history screen.
    private var productsPSectionId: Long? = null
    val machineFragment by lazy { ProcedureMachineFragment() }
    private val worker by lazy { ProcedureDetailWorker(this) }
    private val pagerAdapter by lazy { RepairPagerAdapter(supportFragmentManager) }
    // Runs when the worker finishes loading: on success it feeds both fragments and rebuilds the
    // tabs, on failure it shows a retry that reloads.
    private val repairDetailCb = { success: Boolean, msg: String?, detail: RepairTaskDetail? ->
        if (success) {
            loading_view.dismiss()
            repairDetail = detail
            // A successful load is assumed to carry a non-null detail.
            repairUpdateFragment.setDetail(detail!!)
            machineFragment.setData(detail.procedureSectionId, detail.productsPSectionId)
            // Only a value of exactly 1 adds the machine tab; null or any other value leaves the
            // single update tab and hides the tab strip.
            if (detail.monitorMachine != null && detail.monitorMachine == 1) {
                pagerAdapter.setFragments(repairUpdateFragment, machineFragment)
                pagerAdapter.setTitles("报工", "设备")
                viewpagertab.visibility = View.VISIBLE
            } else {
                pagerAdapter.setFragments(repairUpdateFragment)
                pagerAdapter.setTitles("报工")
                viewpagertab.visibility = View.GONE
            }
            // The adapter is set only after its fragments and titles, and the tab strip binds to
            // the pager after that.
            viewpager.adapter = pagerAdapter
            viewpagertab.setViewPager(viewpager)
        } else {
            loading_view.fail(msg!!) { loadRepairDetail() }
        }
    }
    val repairUpdateFragment by lazy { RepairUpdateFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rework_detail)
        setSupportActionBar(toolbar4)
        supportActionBar!!.title = "返修任务详情"
        toolbar4.setNavigationOnClickListener { finish() }
        // A missing extra yields 0.
        productsPSectionId = intent.getLongExtra("productsPSectionId", 0)
        loadRepairDetail()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "返修任务详情", null)
    }

    override fun onDestroy() {
        worker.release()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        menu!!.findItem(R.id.confirm).title = "返修记录"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.confirm) {
            // Before the detail has loaded, the unit is passed as null and the report count falls
            // back to 0.
            startActivity(ProcessTaskHistoryActivity.newIntent(this, productsPSectionId, repairDetail?.item?.unit, repairDetail?.snWorkReport
                    ?: 0, true))
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadRepairDetail() {
        worker.getRepairTaskDetail(productsPSectionId, repairDetailCb)
    }

    override fun onUpdateTask(param: ProcessUpdateParams) {
        // The dialog is dismissed in the callback on both success and failure.
        ProgressDialog.show(this)
        worker.updateTaskInfo(param) { success, msg ->
            ProgressDialog.dismiss()
            if (success) {
                ToastUtil.show(this, "报工成功")
                // A successful submission returns RESULT_OK to the caller and closes this screen.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    companion object {
        fun newIntent(context: Context?, productsPSectionId: Long?): Intent {
            return Intent(context, RepairTaskDetailActivity::class.java)
                    .apply {
                        putExtra("productsPSectionId", productsPSectionId)
                    }
        }
    }
}
