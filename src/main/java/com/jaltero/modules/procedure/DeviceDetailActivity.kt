/*
 * Loads one machine by the id in the intent and shows its fields, then lets the user edit, delete,
 * approve or reject it. Each action calls MachineDetailWorker with a callback built by done. On
 * success that callback marks the result OK for the caller, then either closes the screen (delete)
 * or reloads the detail. The loaded detail arrives through onMachineDetailCb and is kept in
 * mDetail for the edit form. An edit started here reports back through onActivityResult, which
 * reloads in the same way.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.procedure.entities.MachineDetailEntity
import com.jaltero.modules.procedure.workers.MachineDetailWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * One machine: name, state, module, procedures, change log and refusals. A machine waiting for
 * audit (audit 0) can be let in or refused with a reason; any machine can be edited or deleted.
 */
class DeviceDetailActivity : BaseActivity() {
    private val mWorker by lazy { MachineDetailWorker(this) }
    /**
     * Stays 0 when the intent carries no machineId extra.
     */
    private var mMachineId = 0L
    /**
     * Null until a load succeeds; until then the edit button does nothing.
     */
    private var mDetail: MachineDetailEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "设备详情"
        toolbar.setNavigationOnClickListener { finish() }
        mMachineId = intent.getLongExtra("machineId", 0L)
        mWorker.initParam(mMachineId)
        // Assigned before the getMachineDetail call at the end of onCreate. Every later reload
        // reuses it.
        mWorker.onMachineDetailCb = { success, msg, data ->
            if (success) show(data) else showToast(this, msg)
        }
        findViewById<Button>(R.id.btEdit).setOnClickListener {
            mDetail?.let { startActivityForResult(DeviceEditActivity.newIntent(this, it), EDIT_REQUEST) }
        }
        findViewById<Button>(R.id.btDelete).setOnClickListener {
            // Deleting passes close = true, so a successful delete finishes this screen instead of
            // reloading.
            AlertDialog.Builder(this).setMessage("确定删除该设备吗？")
                    .setPositiveButton("确定") { _, _ -> mWorker.deleteMachine(mMachineId, done("删除成功", true)) }
                    .setNegativeButton("取消", null).show()
        }
        // Approving keeps the screen open and reloads, so the audit buttons follow the new audit
        // value.
        findViewById<Button>(R.id.btAccess).setOnClickListener { mWorker.accessDevice(mMachineId, done("审核通过", false)) }
        findViewById<Button>(R.id.btReject).setOnClickListener {
            val reason = EditText(this)
            // The reason is sent exactly as typed, with no trimming and no empty check.
            AlertDialog.Builder(this).setTitle("驳回原因").setView(reason)
                    .setPositiveButton("确定") { _, _ -> mWorker.rejectDevice(mMachineId, reason.text.toString(), done("已驳回", false)) }
                    .setNegativeButton("取消", null).show()
        }
        mWorker.getMachineDetail()
    }

    /** After a change the list is told to reload; a deleted machine closes this screen. */
    private fun done(message: String, close: Boolean): (Boolean, String) -> Unit = { success, msg ->
        if (success) {
            showToast(this, message)
            // Set on every success, so the list screen, which refreshes on RESULT_OK, shows the
            // change.
            setResult(Activity.RESULT_OK)
            if (close) finish() else mWorker.getMachineDetail()
        } else {
            showToast(this, msg)
        }
    }

    private fun show(data: MachineDetailEntity?) {
        // A null detail blanks every text and hides both audit buttons, because a null audit is
        // not 0.
        mDetail = data
        findViewById<TextView>(R.id.name_text).text = data?.name
        // Uses the same state labels as the list: 3 gives '暂停', and a null or unknown state gives
        // an empty text.
        findViewById<TextView>(R.id.status_text).text = DeviceListActivity.statusText(data?.machine_state)
        // The trailing if belongs to the else branch. moduleId 'M1' with moduleConnectStatus true
        // reads '模块 M1（在线）'; a false or null status reads '（离线）'.
        findViewById<TextView>(R.id.module_text).text = if (data?.moduleId.isNullOrEmpty()) "未绑定模块"
        else "模块 ${data?.moduleId}" + if (data?.moduleConnectStatus == true) "（在线）" else "（离线）"
        findViewById<TextView>(R.id.procedure_text).text = data?.procedures?.joinToString("、") { it.procedure_name ?: "" }
        // Null log entries are dropped and a missing operationLog prints as nothing, one line per
        // entry.
        findViewById<TextView>(R.id.log_text).text = data?.log?.filterNotNull()?.joinToString("\n") {
            "${it.operationTime} ${it.operator} ${it.operationType} ${it.operationLog ?: ""}"
        }
        findViewById<TextView>(R.id.reject_text).text = data?.rejectInfo?.joinToString("\n") { "${it.time} ${it.person} 驳回：${it.reason}" }
        // Only audit 0 counts as waiting. Any other value, or a null detail, hides both buttons.
        val waiting = data?.audit == 0
        findViewById<View>(R.id.btAccess).visibility = if (waiting) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btReject).visibility = if (waiting) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a saved edit reloads; backing out of the form leaves the shown detail as it is. The
        // OK result is passed on so the list refreshes too.
        if (requestCode == EDIT_REQUEST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            mWorker.getMachineDetail()
        }
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EDIT_REQUEST = 1

        fun newIntent(context: Context, machineId: Long): Intent =
                Intent(context, DeviceDetailActivity::class.java).putExtra("machineId", machineId)
    }
}
