/*
 * Shows a pull-to-refresh list of repair tasks for one product section, with a header that holds a
 * total amount. In onCreate a worker is bound to the section id and to tasksCallback. Every
 * loadData call ends in that callback, which fills the header and adapter on success or shows a
 * failure with a retry. A load starts on creation, on pull-to-refresh, on retry, and when a detail
 * screen opened from an item returns RESULT_OK. The worker is unbound in onDestroy.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.RepairTaskInfo
import com.jaltero.bean.RepairTaskItem
import com.jaltero.bean.RepairTaskSet
import com.jaltero.formatDecimal
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.RepairTaskAdapter
import com.jaltero.modules.procedure.workers.RepairTasksWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_rework_list.*
import kotlinx.android.synthetic.main.procedure_task_header.view.*

class RepairTasksActivity : BaseActivity(), RepairTaskAdapter.OnAdapterItemClickListener {

    companion object {
        /**
         * These extra keys must match the ones onCreate reads back.
         */
        fun newIntent(context: Context, productPSectionId: Long?, billNumber: String?): Intent {
            val intent = Intent(context, RepairTasksActivity::class.java)
            intent.putExtra("productPSectionId", productPSectionId)
            intent.putExtra("billNumber", billNumber)
            return intent
        }
    }

    // This request code is passed to startActivityForResult in onItemClick and checked again in
    // onActivityResult.
    private val REFRESH_REQUEST = 1
    private var billNumber: String? = null
    private var worker: RepairTasksWorker? = null
    private var adapter: RepairTaskAdapter? = null
    private var headerView: View? = null
    private var repairTask: RepairTaskSet? = null
    // The worker invokes this after each load, and the refresh spinner is ended on both outcomes.
    // On success it keeps the set, formats shouldRepairAmt with the configured quantity length
    // into the header, and replaces the adapter's rows. On failure the loading view's retry action
    // calls loadData again.
    private var tasksCallback: (Boolean, String?, RepairTaskSet?) -> Unit = { success, message, task ->
        refresh_recycler_view.endRefreshingWithSuccess()
        if (success) {
            loading_view.dismiss()
            repairTask = task
            headerView!!.total_number_text.text = formatDecimal(task!!.shouldRepairAmt, SystemConfigHelper.lengthOfQuantity)
            adapter!!.setUnitName(task.item!!.unit)
            adapter!!.setAll(task.repairInfoOfJbks!!)
        } else {
            loading_view.fail(message!!) {
                worker!!.loadData()
            }
            ToastUtil.show(this, message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rework_list)
        setSupportActionBar(toolbar2)
        supportActionBar!!.title = "返修任务"
        toolbar2.setNavigationOnClickListener { finish() }
        // If the extra is absent, this falls back to 0L.
        val productSectionId = intent.getLongExtra("productPSectionId", 0L)
        billNumber = intent.getStringExtra("billNumber")
        worker = RepairTasksWorker(this)
        // Binding comes before any loadData call, so results have a callback to reach.
        worker!!.bind(productSectionId, tasksCallback)

        adapter = RepairTaskAdapter(this)
        adapter!!.setOnItemClickListener(this)
        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.padding_divider).color(Color.TRANSPARENT).showLastDivider().build())
        // The header is inflated without being attached; addHeaderView attaches it below.
        headerView = layoutInflater.inflate(R.layout.procedure_task_header, refresh_recycler_view.headerContainer, false)
        headerView!!.text_label.text = "当前可返修总量"
        refresh_recycler_view.addHeaderView(headerView!!)
        refresh_recycler_view.setOnRefresh {
            worker!!.loadData()
        }
        refresh_recycler_view.adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // This is the first load. The loading view stays up until a success arrives.
        worker!!.loadData()

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "返修任务列表", null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            // This shows the spinner, which tasksCallback ends once the reload finishes.
            refresh_recycler_view.beginRefreshing()
            worker!!.loadData()
        }
    }

    override fun onDestroy() {
        // This pairs with the bind in onCreate and runs before super.onDestroy.
        worker!!.unBind()
        super.onDestroy()
    }

    override fun onItemClick(taskItem: RepairTaskItem, taskInfo: RepairTaskInfo) {
        // The detail screen gets the task's repairProductsPSecId. If it returns RESULT_OK,
        // onActivityResult reloads this list.
        startActivityForResult(RepairTaskDetailActivity.newIntent(this, taskInfo.repairProductsPSecId), REFRESH_REQUEST)
    }
}
