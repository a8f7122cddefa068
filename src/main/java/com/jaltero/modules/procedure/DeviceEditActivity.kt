/*
 * Form that creates a machine or edits one, prefilled from intent extras that newIntent copies
 * from a MachineDetailEntity. A machine id of 0 means a new machine; it sets the title and decides
 * whether save calls newDevice or modifyDevice. The chosen state and procedure ids live in mState
 * and mProcedureIds. The procedure list from DeviceListWorker only supplies the names and the
 * options of the multi-choice dialog. A successful save returns RESULT_OK and closes the form.
 */
package com.jaltero.modules.procedure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.modules.procedure.entities.DeviceProcedureEntity
import com.jaltero.modules.procedure.entities.MachineDetailEntity
import com.jaltero.modules.procedure.workers.DeviceListWorker
import com.jaltero.modules.procedure.workers.NewDeviceWorker
import com.jaltero.ncui.utils.showToast
import com.jaltero.newcore.R

/**
 * Adds a machine, or edits one (the machine's id, name, module and procedures come in the intent):
 * name, state, module id and the procedures it can do.
 */
class DeviceEditActivity : BaseActivity() {
    private val mWorker by lazy { NewDeviceWorker(this) }
    private val mListWorker by lazy { DeviceListWorker(this) }
    /**
     * 0 for a new machine, which is also what getLongExtra returns when the extra is missing.
     */
    private var mMachineId = 0L
    /**
     * State value 0–4, in the same order as statusText. A new machine starts at 0.
     */
    private var mState = 0
    /**
     * Selected procedure ids, seeded from the intent and changed in place by the dialog. Ids that
     * are not in the loaded list are kept and sent on save but never shown.
     */
    private val mProcedureIds = ArrayList<Long>()
    private var mProcedures: List<DeviceProcedureEntity> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_edit)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        mMachineId = intent.getLongExtra("machineId", 0L)
        supportActionBar?.title = if (mMachineId == 0L) "新增设备" else "编辑设备"
        findViewById<EditText>(R.id.etName).setText(intent.getStringExtra("name"))
        findViewById<EditText>(R.id.etModuleId).setText(intent.getStringExtra("moduleId"))
        mState = intent.getIntExtra("machineState", 0)
        // A missing array, as for a new machine, leaves the selection empty.
        intent.getLongArrayExtra("procedureIds")?.let { mProcedureIds.addAll(it.toList()) }
        showState()
        findViewById<TextView>(R.id.tvState).setOnClickListener {
            // The array order matches DeviceListActivity.statusText, so which is the state value
            // itself: picking the third entry sets 2.
            val names = arrayOf("停机", "调机", "生产", "暂停", "故障")
            AlertDialog.Builder(this).setItems(names) { _, which ->
                mState = which
                showState()
            }.show()
        }
        // Until this result arrives mProcedures is empty, so the dialog has no items and the label
        // reads '请选择'. The callback is set before loadProcedures is called.
        mListWorker.onProcedureListCb = { success, msg, data ->
            if (success) {
                mProcedures = data ?: listOf()
                showProcedures()
            } else {
                showToast(this, msg)
            }
        }
        findViewById<TextView>(R.id.tvProcedures).setOnClickListener { chooseProcedures() }
        findViewById<Button>(R.id.btSave).setOnClickListener { save() }
        mListWorker.loadProcedures(0)
    }

    private fun showState() {
        findViewById<TextView>(R.id.tvState).text = "状态：${DeviceListActivity.statusText(mState)}"
    }

    private fun showProcedures() {
        // Names follow the order of the loaded list, not the order in which they were picked.
        val names = mProcedures.filter { mProcedureIds.contains(it.id) }.joinToString("、") { it.name }
        findViewById<TextView>(R.id.tvProcedures).text = "工序：${if (names.isEmpty()) "请选择" else names}"
    }

    private fun chooseProcedures() {
        // Items whose id is already chosen start checked. Each toggle changes mProcedureIds at
        // once rather than on 确定.
        val checked = mProcedures.map { mProcedureIds.contains(it.id) }.toBooleanArray()
        AlertDialog.Builder(this).setMultiChoiceItems(mProcedures.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
            val id = mProcedures[which].id
            // In Kotlin, remove(id) removes that Long element, not the element at an index.
            if (isChecked) mProcedureIds.add(id) else mProcedureIds.remove(id)
        }.setPositiveButton("确定") { _, _ -> showProcedures() }.show()
    }

    private fun save() {
        val name = findViewById<EditText>(R.id.etName).text.toString().trim()
        if (name.isEmpty()) {
            showToast(this, "请输入设备名称")
            return
        }
        // A blank module id is sent as null rather than as an empty string.
        val moduleId = findViewById<EditText>(R.id.etModuleId).text.toString().trim().ifEmpty { null }
        val callback: (Boolean, String) -> Unit = { success, msg ->
            if (success) {
                showToast(this, "保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(this, msg)
            }
        }
        // Only a zero id creates a machine; any other id edits that machine.
        if (mMachineId == 0L) {
            mWorker.newDevice(name, mState, moduleId, mProcedureIds, callback)
        } else {
            mWorker.modifyDevice(mMachineId, name, mState, moduleId, mProcedureIds, callback)
        }
    }

    override fun onDestroy() {
        mWorker.cancel()
        mListWorker.cancel()
        super.onDestroy()
    }

    companion object {
        /** A null machine opens the form for a new one. */
        fun newIntent(context: Context, machine: MachineDetailEntity?): Intent =
                Intent(context, DeviceEditActivity::class.java).apply {
                    machine?.let {
                        // A machine without an id maps to 0, which opens the form in create mode,
                        // the same as a null machine.
                        putExtra("machineId", it.id ?: 0L)
                        putExtra("name", it.name)
                        putExtra("moduleId", it.moduleId)
                        putExtra("machineState", it.machine_state ?: 0)
                        // Procedures without a procedure_id are skipped.
                        putExtra("procedureIds", it.procedures?.mapNotNull { p -> p.procedure_id }?.toLongArray())
                    }
                }
    }
}
