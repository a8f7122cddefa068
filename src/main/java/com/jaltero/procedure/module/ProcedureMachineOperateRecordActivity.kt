/*
 * Shows a paged list of operation records for one machine. The three IDs arrive as intent extras
 * and are handed to a worker together with a callback. Pull-to-refresh, load-more and the initial
 * load each call the worker's loadData with a page number. The callback then fills the adapter and
 * updates the list's paging state. The worker is unbound when the activity is destroyed.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.ProcedureMachineOperateRecordAdapter
import com.jaltero.procedure.module.entities.ProcedureMachineLogItem
import com.jaltero.procedure.module.worker.ProcedureMachineOperateRecordWorker
import kotlinx.android.synthetic.main.pd_activity_device_operate_record.*

class ProcedureMachineOperateRecordActivity : BaseActivity(){

    private val worker by lazy { ProcedureMachineOperateRecordWorker(this) }
    private val adapter by lazy { ProcedureMachineOperateRecordAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_device_operate_record)
        setSupportActionBar(toolbar26)
        supportActionBar!!.title = "操作记录"
        toolbar26.setNavigationOnClickListener { finish() }

        // A missing extra is read as 0L.
        val machineId = intent.getLongExtra("machineModuleId", 0L)
        val procedurePSectionId = intent.getLongExtra("procedurePSectionId", 0L)
        val productsPSectionId = intent.getLongExtra("productsPSectionId", 0L)

        // The callback is registered here, so this call must come before any loadData call.
        worker.bind(machineId, procedurePSectionId, productsPSectionId, operateRecordsCb)

        val headerView = layoutInflater.inflate(R.layout.dp_device_operate_record_header, refresh_recycler_view.headerContainer, false)
        refresh_recycler_view.addHeaderView(headerView)

        refresh_recycler_view
                .setOnRefresh { worker.loadData(0) }
                .setOnLoadData { page -> worker.loadData(page) }
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        worker.loadData(0)
    }

    override fun onDestroy() {
        // The worker is unbound before the base teardown.
        worker.unBind()
        super.onDestroy()
    }

    companion object {
        /**
         * The IDs are nullable Longs; on the receiving side a null or missing ID is read as 0L.
         */
        fun newIntent(context: Context, machineId: Long?, procedurePSectionId: Long?, productsPSectionId: Long?): Intent {
            val itt = Intent(context, ProcedureMachineOperateRecordActivity::class.java)
            itt.putExtra("machineModuleId", machineId)
            itt.putExtra("procedurePSectionId", procedurePSectionId)
            itt.putExtra("productsPSectionId", productsPSectionId)
            return itt
        }
    }

    // Page 0 clears the adapter, so a refresh replaces the list rather than appending to it. A
    // non-null page with fewer than PAGE_SIZE items stops further loading, while null data still
    // allows more to load.
    private val operateRecordsCb = { success: Boolean, reason: String?, data: List<ProcedureMachineLogItem>? ->
        if (success) {
            loading_view.dismiss()
            if (refresh_recycler_view.page == 0) {
                adapter.clear()
            }
            if (data != null && data.size < ProcedureMachineOperateRecordWorker.PAGE_SIZE) {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            } else {
                refresh_recycler_view.endRefreshing()
            }
            adapter.addData(data)
        } else {
            // The retry action restarts at page 0. On failure, reason is assumed to be non-null.
            loading_view.fail(reason!!) { worker.loadData(0) }
            showToast(context = this, msg = reason)
        }
    }

}
