/*
 * Shows the list of work-report or repair records for one process section, and lets the user
 * delete a record or open its details. onCreate reads the intent extras, binds the worker to a
 * shared callback, configures the adapter and starts the first load. Initial load,
 * pull-to-refresh, the retry button and the reload after a delete all report through
 * historyRecordsCallback. A successful delete sets resultValue, and the back press returns that
 * value to the caller.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaltero.BaseActivity
import com.jaltero.bean.ProcessTaskHistoryItem
import com.jaltero.formatRelativeTime
import com.jaltero.modules.procedure.adapters.ProcessTaskHistoryAdapter
import com.jaltero.modules.procedure.workers.ProcessTaskHistoryWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_process_update_record.*

class ProcessTaskHistoryActivity : BaseActivity(), ProcessTaskHistoryAdapter.OnAdapterItemActionListener {


    // Lazily created on first use in onCreate and tied to this activity until onDestroy calls
    // unBind.
    private val worker by lazy { ProcessTaskHistoryWorker(this) }
    private val adapter by lazy { ProcessTaskHistoryAdapter(this) }
    private var isRepairRecord = false
    private var snWorkReport = 0
    // Filled from the intent in onCreate and defaults to 0 when the extra is missing. It
    // identifies the section for both binding and deleting.
    var productsPSectionId: Long? = 0
    // Dismisses the progress dialog on every outcome, so the delete path can leave it open until
    // the reload finishes. On failure, message must be non-null because of the !! below. The retry
    // action reloads the list through this same callback.
    private val historyRecordsCallback =
            { success: Boolean, message: String?, list: List<ProcessTaskHistoryItem>? ->
                ProgressDialog.dismiss()
                if (success) {
                    loading_view.dismiss()
                    refresh_recycler_view.endRefreshingWithSuccess()
                    adapter.setAll(list)
                } else {
                    loading_view.fail(message!!) { worker.loadData() }
                    refresh_recycler_view.endRefreshingWithSuccess()
                    ToastUtil.show(this, message)
                }
            }
    // Stays 0 until a delete succeeds, then becomes Activity.RESULT_OK.
    var resultValue = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_process_update_record)
        setSupportActionBar(toolbar14)
        toolbar14.setNavigationOnClickListener { onBackPressed() }
        productsPSectionId = intent.getLongExtra("productsPSectionId", 0)
        val unit = intent.getStringExtra("unit")
        snWorkReport = intent.getIntExtra("snWorkReport", 0)
        isRepairRecord = intent.getBooleanExtra("isRepairRecord", false)
        if (isRepairRecord) {
            supportActionBar?.title = "返修记录"
        } else {
            supportActionBar?.title = "报工记录"

        }
        // Binding has to happen before loadData below, so that results reach
        // historyRecordsCallback.
        worker.bind(productsPSectionId, historyRecordsCallback)
        val decoration = HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.padding_divider)
                .color(Color.TRANSPARENT)
                .build()
        refresh_recycler_view.addItemDecoration(decoration)
        adapter.setUnit(unit)
        adapter.setListener(this)
        adapter.setSnWorkReport(snWorkReport)
        adapter.setRepairRecord(isRepairRecord)
        refresh_recycler_view.setOnRefresh { worker.loadData() }
        refresh_recycler_view.adapter = adapter
        worker.loadData()
        // Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Uses the title chosen in the branch above, so it must run after that branch.
        mFirebaseAnalytics.setCurrentScreen(this, supportActionBar?.title.toString(), null)
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy, so no results are delivered into views that are being
        // torn down.
        worker.unBind()
        super.onDestroy()
    }

    override fun onItemDelete(position: Int, value: ProcessTaskHistoryItem) {
        var msgName = ""
        // When isRepairRecord is true, the repair-record wording is used. Otherwise the item's
        // isRepair decides: 1 gives the repair wording and any other value gives the report
        // wording.
        msgName = if (!isRepairRecord) {
            if (isRepairRecord) {
                "报工记录"
            } else {
                if (value.isRepair == 1) {
                    "返修记录"
                } else {
                    "报工记录"
                }
            }
        } else {
            "返修记录"
        }
        val msg = StringBuilder()
        msg.append("确定要删除 ")
        msg.append("${value.staffName}  ${formatRelativeTime(value.createTime)}")
        msg.append(" 的$msgName")
        msg.append("吗?")

        AlertDialog.Builder(this)
                .setMessage(msg)
                .setTitle("提示")
                .setPositiveButton("确定") { _, _ ->
                    ProgressDialog.show(this)
                    // On success the progress dialog stays open, because the reload's callback
                    // dismisses it. Only the failure branch dismisses it here.
                    worker.deleteHistory(value.jobBookingRecId, productsPSectionId) { success, message ->
                        if (success) {
                            worker.loadData()
                            resultValue = Activity.RESULT_OK
                        } else {
                            ProgressDialog.dismiss()
                            ToastUtil.show(this, message)
                        }
                    }
                }
                .setNegativeButton("取消", null)
                .show()
    }

    override fun onItemClick(position: Int, value: ProcessTaskHistoryItem) {
        // A null needQc is passed as 0. The request code 1 equals REFRESH_REQUEST.
        startActivityForResult(SnHistoryActivity.newIntent(this, value.jobBookingRecId, value.needQc
                ?: 0), 1)
    }

    // Always finishes with resultValue, so the caller sees RESULT_OK if at least one delete
    // succeeded and 0 otherwise.
    override fun onBackPressed() {
        setResult(resultValue)
        finish()
    }

    companion object {
        /**
         * The extra keys must match the ones onCreate reads. snWorkReport defaults to 0.
         */
        fun newIntent(context: Context, productsPSectionId: Long?, unit: String?, snWorkReport: Int = 0, isRepairRecord: Boolean): Intent {
            val intent = Intent(context, ProcessTaskHistoryActivity::class.java)
            intent.putExtra("productsPSectionId", productsPSectionId)
            intent.putExtra("unit", unit)
            intent.putExtra("snWorkReport", snWorkReport)
            intent.putExtra("isRepairRecord", isRepairRecord) // 判断记录类型 true 时是返修记录
            return intent
        }

        const val REFRESH_REQUEST: Int = 1
    }
}
