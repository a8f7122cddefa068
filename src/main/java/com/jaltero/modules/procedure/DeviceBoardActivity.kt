/*
 * Shows machine groups as headers, each followed by its machines, and lets the user add, rename
 * and delete groups or move a machine to another group. Every change goes through
 * DeviceBoardWorker. On success, done reloads the group list and showGroups rebuilds the whole
 * board; a failure only shows the message. The loaded groups stay in mGroups so that a machine's
 * long press can offer the other groups as targets. Machines are requested per group after its
 * header is added, so each group's rows fill in when its own request returns.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.procedure.entities.MachineGroups
import com.jaltero.modules.procedure.workers.DeviceBoardWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * The device board: machine groups with the machines placed in them. Groups are added, renamed
 * and deleted here; a long press on a machine moves it to the end of another group.
 */
class DeviceBoardActivity : BaseActivity() {
    /**
     * Built on first use and cancelled in onDestroy; every request of this screen goes through it.
     */
    private val mWorker by lazy { DeviceBoardWorker(this) }
    /**
     * The last group list loaded. It stays empty until the first successful load and is replaced,
     * never merged, on each reload.
     */
    private var mGroups: List<MachineGroups> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_board)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "设备看板分组"
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAddGroup).setOnClickListener {
            askName("新增分组", "") { name -> mWorker.addGroup(name) { success, _, msg -> done(success, msg) } }
        }
        mWorker.initParam()
        loadGroups()
    }

    private fun loadGroups() {
        mWorker.getMachineGroups { success, groups, msg ->
            if (success) {
                // A null list counts as no groups, so showGroups then clears the board.
                mGroups = groups ?: listOf()
                showGroups()
            } else {
                showToast(this, msg ?: "")
            }
        }
    }

    /**
     * Shared completion for add, rename, delete and move. A success reloads everything from the
     * server instead of patching the views.
     */
    private fun done(success: Boolean, msg: String?) {
        if (success) loadGroups() else showToast(this, msg ?: "")
    }

    /**
     * The trimmed text reaches result only when it is not empty: '  A ' gives 'A', while '   '
     * shows a toast. The dialog closes either way, since the positive button dismisses it.
     */
    private fun askName(title: String, name: String, result: (String) -> Unit) {
        val input = EditText(this).apply { setText(name) }
        AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton("确定") { _, _ ->
                    val text = input.text.toString().trim()
                    if (text.isEmpty()) showToast(this, "请输入分组名称") else result(text)
                }
                .setNegativeButton("取消", null).show()
    }

    private fun showGroups() {
        val container = findViewById<LinearLayout>(R.id.groupContainer)
        // The board is rebuilt from scratch, so headers from an earlier load never remain.
        container.removeAllViews()
        mGroups.forEach { group ->
            val header = layoutInflater.inflate(R.layout.item_device_board_group, container, false)
            header.findViewById<TextView>(R.id.group_name_text).text = group.name
            header.findViewById<View>(R.id.rename_text).setOnClickListener {
                askName("修改分组名称", group.name) { name -> mWorker.modificationDeviceName(group.id, name) { success, _, msg -> done(success, msg) } }
            }
            header.findViewById<View>(R.id.delete_text).setOnClickListener {
                AlertDialog.Builder(this).setMessage("确定删除分组${group.name}吗？")
                        .setPositiveButton("确定") { _, _ -> mWorker.deleteMachineGroup(group.id) { success, msg -> done(success, msg) } }
                        .setNegativeButton("取消", null).show()
            }
            container.addView(header)
            val machines = header.findViewById<LinearLayout>(R.id.machine_container)
            // Rows go into this header's own container, captured here, whatever order the
            // per-group requests finish in. A failed request leaves the group empty without any
            // message.
            mWorker.getMachineList(group.id) { success, list, _ ->
                if (!success) return@getMachineList
                list?.forEach { machine ->
                    machines.addView(TextView(this).apply {
                        text = machine.machineName
                        setPadding(48, 16, 16, 16)
                        setOnLongClickListener {
                            // Targets come from mGroups at the moment of the press. which indexes
                            // this filtered list, not mGroups: with groups A, B and C pressed in
                            // B, index 1 means C.
                            val others = mGroups.filter { it.id != group.id }
                            AlertDialog.Builder(this@DeviceBoardActivity).setTitle("移动到分组")
                                    .setItems(others.map { it.name }.toTypedArray()) { _, which ->
                                        mWorker.moveMachine(group.id, machine.number, others[which].id, 0) { ok, _, msg -> done(ok, msg) }
                                    }.show()
                            // Returning true consumes the long press, so no click follows it.
                            true
                        }
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, DeviceBoardActivity::class.java)
    }
}
