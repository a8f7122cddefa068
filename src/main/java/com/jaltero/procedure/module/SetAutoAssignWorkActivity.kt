/*
 * Lets the user turn automatic work reporting on or off for a machine and choose a reporting
 * frequency. onCreate reads the launch extras first, then builds the views, and creates the
 * DeviceDetailWorker in initView, before any click can reach autoProcess. Turning the switch on
 * must first pass a chain of guard checks on the module, the connection and the current task.
 * After that, the worker applies the switch state with the chosen frequency code, and its callback
 * updates the screen. After the worker has answered, leaving the screen returns the autoAssign
 * flag to the caller with RESULT_OK.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.entities.MachineTaskEntity
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.worker.DeviceDetailWorker
import kotlinx.android.synthetic.main.pd_activity_set_auto_assign_work.*

class SetAutoAssignWorkActivity : BaseActivity() {

    var mModuleId: String? = null
    // 0 means the module is not connected; the switch guard refuses to enable while it is 0.
    var mConnectStatus: Int = 0
    var mCurrentTaskInfo: MachineTaskEntity? = null
    var mMachineDetail: ProcedureMachineItem? = null
    private var mMachineStatus = 0
    // Mirrors the switch. It is read from the launch intent, kept in step by the checked-change
    // listener and handed back to the caller in successFinish.
    private var mAutoAssign = false
    // 0: 30 minutes, 1: 1 hour, 2: 2 hours
    private var mFrequency = 2
    // Created in initView and declared lateinit, so autoProcess would throw if it ran before
    // initView.
    private lateinit var mWorker: DeviceDetailWorker
    // Set as soon as the worker answers any request, whether it succeeded or not. From then on
    // back() and the back key return RESULT_OK instead of a plain finish.
    private var hasEdit = false
    // Launch value using the same 0/1/2 codes as mFrequency. initView copies it into mFrequency; a
    // value outside 0..2 leaves the default 2 and leaves the label text as it is.
    private var mFrequencyType = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_set_auto_assign_work)
        // Extras must be read before initView, which uses mAutoAssign, mFrequencyType and the task
        // data.
        getIntentParams()
        initView()
        initEvent()
    }

    private fun getIntentParams() {
        intent.run {
            mModuleId = getStringExtra("moduleId")
            mConnectStatus = getIntExtra("connectStatus", 0)
            mCurrentTaskInfo = getParcelableExtra("currentTaskInfo")
            mMachineStatus = getIntExtra("machineStatus", 0)
            mMachineDetail = getParcelableExtra("machineDetail")
            mAutoAssign = getBooleanExtra("autoAssign", false)
            mFrequencyType = getIntExtra("frequencyType", 2)
        }
    }

    private fun initEvent() {
        DelayClick(llAssignFrequency).onClick {
            showWorkDialog()
        }
        // A click listener runs only on user taps, so resetting isChecked inside a guard does not
        // run the guards again. By the time it runs, isChecked already holds the new state.
        switchAutoAssign.setOnClickListener {
            // Guards run in order and the first match wins. For example, a connected module whose
            // task has snWorkReport true stops at the SN branch, and the switch is reset to off
            // without calling the worker.
            if (switchAutoAssign.isChecked) {
                if (mModuleId.isNullOrBlank()) {
                    AlertDialog.Builder(this)
                            .setTitle("操作提示")
                            .setMessage("未关联设备模块，不可自动报工")
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mConnectStatus == 0) {
                    AlertDialog.Builder(this)
                            .setTitle("操作提示")
                            .setMessage("设备模块未连接，不可自动报工")
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mCurrentTaskInfo == null) { //当前无进行中的任务
                    AlertDialog.Builder(this)
                            .setTitle("操作提示")
                            .setMessage("当前未有进行中生产任务，不可自动报工")
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mCurrentTaskInfo?.qcMethodType == 1) {
                    AlertDialog.Builder(this)
                            .setTitle("操作提示")
                            .setMessage("当前工序为首检报工，不可自动报工")
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mCurrentTaskInfo?.qcMethodType == 1 && mCurrentTaskInfo?.headQcStatus == 0) {
                    //未首检判断【模态】
                    AlertDialog.Builder(this)
                            .setView(R.layout.pd_dialog_head_qc_alert)
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mCurrentTaskInfo?.snWorkReport == true) {
                    AlertDialog.Builder(this)
                            .setTitle("操作提示")
                            .setMessage("当前工序为SN扫码报工，不可自动报工")
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mCurrentTaskInfo?.autoConsumeFeed == 2) {
                    AlertDialog.Builder(this)
                            .setTitle("操作提示")
                            .setMessage("当前工序为手动消耗原料，不可自动报工")
                            .setPositiveButton("知道了", null)
                            .show()
                    switchAutoAssign.isChecked = false
                } else if (mMachineDetail?.machineStatus == 2) {
                    AlertDialog.Builder(this)
                            .setMessage("当前设备已被${mMachineDetail?.workOrderNumber}的${mMachineDetail?.operatorName}占用，是否开启自动采集？")
                            .setPositiveButton("是") { _, _ ->
                                autoProcess()
                            }
                            .setNegativeButton("否") { _, _ ->
                                switchAutoAssign.isChecked = false
                            }.show()
                } else {
                    autoProcess()
                }
            } else {
                // Switching off skips every guard and goes straight to the worker.
                autoProcess()
            }
        }
        // Set before the checked-change listener is attached, so this first sync does not fire it;
        // initView has already applied the same value through autoProcessStatus.
        switchAutoAssign.isChecked = mAutoAssign
        switchAutoAssign.setSwitchTextAppearance(this, R.style.s_false)
        // Fires on every change, whether from the user or from code, including the guard resets,
        // which keeps mAutoAssign equal to the switch.
        switchAutoAssign.setOnCheckedChangeListener { _, isChecked ->
            mAutoAssign = isChecked
        }
    }

    // Locks the frequency row while automatic reporting is on, so the frequency can only be
    // changed while it is off. Also forces the switch to the given state.
    private fun autoProcessStatus(isChecked: Boolean) {
        tvFrequencyTitle.isEnabled = !isChecked
        tvAssignFrequency.isEnabled = !isChecked
        ivSelectFrequency.visibility = if (isChecked) View.INVISIBLE else View.VISIBLE
        llAssignFrequency.isEnabled = !isChecked
        switchAutoAssign.isChecked = isChecked
    }

    // Sends the current switch state and frequency code to the worker while a progress dialog is
    // shown. On failure the worker's message is shown and the switch keeps its tapped state. On
    // success, enabling returns to the caller at once, while disabling stays on screen and unlocks
    // the frequency row.
    internal fun autoProcess() {
        ProgressDialog.show(this)
        mWorker.enableAutoProcess(switchAutoAssign.isChecked, mFrequency) { isSuccess, msg ->
            ProgressDialog.dismiss()
            hasEdit = true
            if (!isSuccess) {
                showToast(msg)
            } else {
                if (switchAutoAssign.isChecked) {
                    mAutoAssign = true
                    showToast("开启自动报工成功")
                    // successFinish calls finish(), but autoProcessStatus below still runs on the
                    // finishing activity.
                    successFinish()
                } else {
                    mAutoAssign = false
                    showToast("关闭自动报工成功")
                }
                autoProcessStatus(mAutoAssign)
            }
        }
    }

    // Reuses the launch intent as the result and overwrites its autoAssign extra, so the other
    // launch extras travel back as well.
    private fun successFinish() {
        intent.putExtra("autoAssign", mAutoAssign)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun back() {
        if (hasEdit) {
            successFinish()
        } else {
            finish()
        }
    }

    // With hasEdit, the result is set and finish is requested before super handles the key.
    // Without it, super's default back handling closes the screen with no result set.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasEdit) {
                successFinish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            back()
        }
        autoProcessStatus(mAutoAssign)
        // Example: frequencyType 1 shows 1小时 and sets mFrequency to 1, which is the code
        // autoProcess sends.
        when (mFrequencyType) {
            0 -> {
                tvAssignFrequency.text = "30分钟"
                mFrequency = 0
            }
            1 -> {
                tvAssignFrequency.text = "1小时"
                mFrequency = 1
            }
            2 -> {
                tvAssignFrequency.text = "2小时"
                mFrequency = 2
            }
        }
        mWorker = DeviceDetailWorker(this)
        // The machine id is null when no machine detail was passed, and the worker receives it as
        // it is.
        mWorker.initParam(mMachineDetail?.machineId, mModuleId, mCurrentTaskInfo)
    }

    // Shows a full-width dialog anchored to the bottom. Each option sets the label and the
    // matching 0/1/2 code, then dismisses the dialog. Choosing an option changes local state only;
    // the worker gets it on the next autoProcess.
    private fun showWorkDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.pd_dialog_work_frequency, null)
        val dialog = Dialog(this)
        view.findViewById<TextView>(R.id.tv_half_hour).setOnClickListener {
            tvAssignFrequency.text = "30分钟"
            mFrequency = 0
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_an_hour).setOnClickListener {
            tvAssignFrequency.text = "1小时"
            mFrequency = 1
            dialog.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_two_hour).setOnClickListener {
            tvAssignFrequency.text = "2小时"
            mFrequency = 2
            dialog.dismiss()
        }

        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setContentView(view)
        //获得窗体的属性
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The attributes must be written back to the window for the width and height changes to
        // take effect.
        dialogWindow.attributes = lp
        dialog.show()
    }

    companion object {
        /**
         * Extra keys must match those read in getIntentParams. "machineStatus" is not set here, so it
         * reads as 0 when this screen is started from this intent.
         */
        fun newIntent(context: Context, moduleId: String?, connectStatus: Int, currentTaskInfo: MachineTaskEntity?, machineDetail: ProcedureMachineItem?, autoAssign: Boolean, frequencyType: Int): Intent {
            val intent = Intent(context, SetAutoAssignWorkActivity::class.java)
            intent.putExtra("moduleId", moduleId)
            intent.putExtra("connectStatus", connectStatus)
            // MachineTaskEntity and ProcedureMachineItem are passed as Parcelable extras, which
            // getParcelableExtra reads back in getIntentParams.
            intent.putExtra("currentTaskInfo", currentTaskInfo)
            intent.putExtra("machineDetail", machineDetail)
            intent.putExtra("autoAssign", autoAssign)
            intent.putExtra("frequencyType", frequencyType)
            return intent
        }
    }
}
