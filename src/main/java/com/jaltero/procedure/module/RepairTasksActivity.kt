/*
 * Lists the repair tasks of one product section and bill number, and refreshes the list after a
 * task is handled. onCreate builds a RepairTasksWorker from the intent extras, wires its callback
 * and the adapter, and then starts the first load. Pull-to-refresh and the retry on a failed page
 * both call loadData again. Each load ends in tasksCallback, which either copies the worker's
 * unitName and dataList into the adapter or shows the error. Tapping a task opens
 * RepairProcessDetailsActivity for a result, and RESULT_OK from it triggers another refresh.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.jaltero.ncui.holderpage.LoadingPage
import com.jaltero.ncui.list.NCListView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.RepairTaskAdapterNew
import com.jaltero.procedure.module.entities.RepairTaskInfo
import com.jaltero.procedure.module.entities.RepairTaskItem
import com.jaltero.procedure.module.worker.RepairTasksWorker
import java.io.Serializable

class RepairTasksActivity : BaseActivity(), RepairTaskAdapterNew.OnAdapterItemClickListener {
    companion object {
        /**
         * Request code for opening a task's details; the list reloads only when this code comes
         * back with RESULT_OK.
         */
        const val REFRESH_REQUEST: Int = 1

        fun newIntent(context: Context, productPSectionId: Long?, billNumber: String?): Intent {
            val intent = Intent(context, RepairTasksActivity::class.java)
            intent.putExtra("productPSectionId", productPSectionId as Serializable?)
            intent.putExtra("billNumber", billNumber)
            return intent
        }
    }

    private lateinit var worker: RepairTasksWorker
    private lateinit var adapter: RepairTaskAdapterNew

    /**
     * Takes a success flag and an error message, and stops the refresh spinner in both cases. It
     * reads the adapter, so the adapter must exist before the first load finishes.
     */
    private var tasksCallback: (Boolean, String?) -> Unit = { b, e: String? ->
        findViewById<NCListView>(R.id.refresh_recycler_view).endRefreshing()
        if (b) {
            findViewById<LoadingPage>(R.id.loading_view).dismiss()
            adapter.unitName = worker.unitName
            adapter.setAll(worker.dataList)
        } else {
            findViewById<LoadingPage>(R.id.loading_view).fail(e!!) {
                worker.loadData()
            }
            showToast(this@RepairTasksActivity, "" + e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.procedure_activity_rework_list)
        setSupportActionBar(findViewById(R.id.toolbar2))
        supportActionBar!!.title = "返修任务"
        findViewById<Toolbar>(R.id.toolbar2).setNavigationOnClickListener {
            finish()
        }
        // Falls back to 0 when the extra is absent or was stored as null.
        val productPSectionId = intent.getLongExtra("productPSectionId", 0)
        worker = RepairTasksWorker(this)
        worker.init(productPSectionId)
        worker.billNumber = intent.getStringExtra("billNumber")
        worker.callback = tasksCallback
        adapter = RepairTaskAdapterNew(this)
        adapter.setOnItemClickListener(this)
        this.findViewById<NCListView>(R.id.refresh_recycler_view).setOnRefresh {
            worker.loadData()
        }
        this.findViewById<NCListView>(R.id.refresh_recycler_view).setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        // Runs only after the callback and the adapter are set, since tasksCallback uses both.
        worker.loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REFRESH_REQUEST && resultCode == Activity.RESULT_OK) {
            findViewById<NCListView>(R.id.refresh_recycler_view).beginRefreshing()
            worker.loadData()
        }
    }

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }

    override fun onItemClick(taskItem: RepairTaskItem, taskInfo: RepairTaskInfo) {
        // The task's repairProductsPSecId becomes the repairId that the details screen loads.
        startActivityForResult(RepairProcessDetailsActivity.newIntent(this, taskInfo.repairProductsPSecId), REFRESH_REQUEST)
    }
}
