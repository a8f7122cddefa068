/*
 * Shows a pull-to-refresh list of work-report or repair records for one section id, loaded and
 * deleted through ProcessTaskHistoryWorker. onCreate reads the launch extras, binds the worker
 * with the list callback, configures the adapter and then starts the first load. The adapter
 * reports clicks and delete requests back through the listener methods. A successful delete sets
 * the result that onBackPressed hands to the caller, and onDestroy unbinds the worker.
 */
package com.jaltero.procedure.module

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.adapter.ProcessTaskHistoryAdapter
import com.jaltero.procedure.module.entities.ProcessTaskHistoryItem
import com.jaltero.procedure.module.worker.ProcessTaskHistoryWorker
import kotlinx.android.synthetic.main.pd_activity_process_update_record.*

@Route(path = "/procedure/ProcessTaskHistoryActivity")
class ProcessTaskHistoryActivity : BaseActivity(),
        ProcessTaskHistoryAdapter.OnAdapterItemActionListener {
    internal var productsPSectionId: Long? = null
    private var snWorkReport = 0
    internal var isRepairRecord = false

    internal val worker by lazy { ProcessTaskHistoryWorker(this) }

    internal val adapter by lazy { ProcessTaskHistoryAdapter(this) }


    // Receives every load result. It dismisses the progress dialog in both branches because a
    // delete leaves the dialog open until the reload that follows finishes.
    private var historyRecordsCallback: (Boolean, String?, List<ProcessTaskHistoryItem>?) -> Unit = { success, msg, items ->
        ProgressDialog.dismiss()

        if (success) {
            loading_view.dismiss()
            // A null or empty list shows the empty view, but the adapter still receives the items
            // as given.
            if (items == null || items.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
            }
            refresh_recycler_view.endRefreshing()
            adapter.setAll(items)
        } else {
            // The retry action reloads in the same mode, repair or work report.
            loading_view.fail(msg!!) {
                worker.loadData(isRepairRecord)
            }
            refresh_recycler_view.endRefreshing()
            showToast(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_process_update_record)
        setSupportActionBar(toolbar14)
        toolbar14.setNavigationOnClickListener { onBackPressed() }
        // A missing extra becomes 0 here.
        productsPSectionId = intent.getLongExtra("productsPSectionId", 0)
        val unit = intent.getStringExtra("unit")
        snWorkReport = intent.getIntExtra("snWorkReport", 0)
        isRepairRecord = intent.getBooleanExtra("isRepairRecord", false)
        // The mode flag chooses the toolbar title, repair records or work-report records.
        if (isRepairRecord) {
            supportActionBar?.title = "返修记录"
        } else {
            supportActionBar?.title = "报工记录"
        }

        // Binding comes before any loadData call, so the callback is in place when results arrive.
        worker.bind(productsPSectionId, historyRecordsCallback)

        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.padding_divider).color(Color.TRANSPARENT).build())
        adapter.unit = unit
        adapter.listener = this
        adapter.snWorkReport = snWorkReport
        adapter.isRepairRecord = isRepairRecord

        // Pull-to-refresh reloads in the same mode as the first load.
        refresh_recycler_view.setOnRefresh {
            worker.loadData(isRepairRecord)
        }

        refresh_recycler_view.setAdapter(adapter)
        worker.loadData(isRepairRecord)
    }

    // Starts at 0, the value of RESULT_CANCELED, and becomes RESULT_OK only after a delete
    // succeeds.
    private var resultValue = 0

    override fun onDestroy() {
        worker.unBind()
        super.onDestroy()
    }

    override fun onItemDelete(position: Int, value: ProcessTaskHistoryItem) {
        // Record type named in the confirmation message
        val suffix = if (isRepairRecord) {
            "返修记录"
        } else {
            // In work-report mode each item's own flag decides: isRepair 1 names it a repair
            // record, and any other value names it a work report.
            if (value.isRepair == 1)
                "返修记录"
            else
                "报工记录"
        }

        AlertDialog.Builder(this@ProcessTaskHistoryActivity)
                .setMessage(
                        StringBuilder("确定要删除 ")
                                .append("${value.staffName}  ${formatRelativeTime(value.createTime)}")
                                .append(" 的")
                                .append(suffix)
                                .append("吗?")
                )
                .setTitle("提示")
                .setPositiveButton("确定") { _, _ ->
                    ProgressDialog.show(this@ProcessTaskHistoryActivity)
                    // On success the list reloads and the progress dialog stays up until
                    // historyRecordsCallback dismisses it. On failure it is dismissed here and the
                    // message is toasted.
                    worker.deleteHistory(value.jobBookingRecId, productsPSectionId) { success, msg ->
                        if (success) {
                            worker.loadData(isRepairRecord)
                            resultValue = RESULT_OK
                        } else {
                            ProgressDialog.dismiss()
                            showToast("$msg")
                        }
                    }

                    // For qcMethodTyp 1 in work-report mode, stopAutoCollect is called right after
                    // the delete request, without waiting for its outcome, and its own result is
                    // ignored.
                    if (value.qcMethodTyp == 1 && !isRepairRecord) {
                        worker.stopAutoCollect { _, _ ->
                        }
                    }

                }
                .setNegativeButton("取消", null)
                .show()
    }

    override fun onItemClick(position: Int, value: ProcessTaskHistoryItem) {
        // A null needQc is passed as 0.
        startActivityForResult(SnHistoryActivity.newIntent(this, value.jobBookingRecId, value.needQc
                ?: 0), REFRESH_REQUEST)
    }

    override fun onBackPressed() {
        // The caller gets RESULT_OK only if at least one delete succeeded during this screen's
        // life.
        setResult(resultValue)
        finish()
    }

    companion object {
        const val REFRESH_REQUEST = 1

        /**
         * These extra keys must match the ones onCreate reads, and snWorkReport defaults to 0 when
         * omitted.
         */
        fun newIntent(context: Context, productsPSectionId: Long?, unit: String?, snWorkReport: Int = 0, isRepairRecord: Boolean): Intent {
            val intent = Intent(context, ProcessTaskHistoryActivity::class.java)
            intent.putExtra("productsPSectionId", productsPSectionId)
            intent.putExtra("unit", unit)
            intent.putExtra("snWorkReport", snWorkReport)
            intent.putExtra("isRepairRecord", isRepairRecord)
            return intent
        }
    }
}
