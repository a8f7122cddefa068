/*
 * Shows a machine list and turns row button presses into calls on callbacks that the owner
 * supplies. An action press opens a confirmation dialog, and its comment is forwarded with the
 * machine id and status. Each setTaskMachineList call loads rows and restarts a one-minute
 * countdown. The countdown shows elapsed seconds on the row holders, then asks
 * mOnGetTaskMachineList to refresh.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.jaltero.procedure.R
import com.jaltero.procedure.module.adapter.ProcessMachineAdapter
import com.jaltero.procedure.module.entities.ProcedureMachineItem
import com.jaltero.procedure.module.widgets.ProcedureMachineStatusDialog
import kotlinx.android.synthetic.main.layout_matchine_list.view.*

class ProcessFacilityLayout : FrameLayout {
    // Created lazily on first access in a constructor, after super has set the context.
    private val mAdapter by lazy {
        ProcessMachineAdapter(context)
    }
    // Built only on the first action press; the !! throws if the view was made with a null
    // context.
    private val commitConfirmDlg: ProcedureMachineStatusDialog by lazy {
        ProcedureMachineStatusDialog(context!!)
    }


    // All three constructors do the same setup: inflate the layout into this frame, attach the
    // adapter and route row presses to the callbacks below.
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.layout_matchine_list, this)
        rcMachine.layoutManager = LinearLayoutManager(context)
        rcMachine.adapter = mAdapter
        rcMachine.isNestedScrollingEnabled = false
        mAdapter.mOnClickButtonListener = object : ProcessMachineAdapter.OnClickItemButtonListener {
            override fun onClickOpRecord(machine: ProcedureMachineItem) {
                mOnGotoLookMoreRecord.invoke(machine.machineId)
            }

            override fun onMachineActionListener(machineId: Long?, status: Int) {
                showMachineActionView(machineId, status)
            }

        }
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_matchine_list, this)
        rcMachine.layoutManager = LinearLayoutManager(context)
        rcMachine.adapter = mAdapter
        rcMachine.isNestedScrollingEnabled = false
        mAdapter.mOnClickButtonListener = object : ProcessMachineAdapter.OnClickItemButtonListener {
            override fun onClickOpRecord(machine: ProcedureMachineItem) {
                mOnGotoLookMoreRecord.invoke(machine.machineId)
            }

            override fun onMachineActionListener(machineId: Long?, status: Int) {
                showMachineActionView(machineId, status)
            }

        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_matchine_list, this)
        rcMachine.layoutManager = LinearLayoutManager(context)
        rcMachine.adapter = mAdapter
        rcMachine.isNestedScrollingEnabled = false
        mAdapter.mOnClickButtonListener = object : ProcessMachineAdapter.OnClickItemButtonListener {
            override fun onClickOpRecord(machine: ProcedureMachineItem) {
                mOnGotoLookMoreRecord.invoke(machine.machineId)
            }

            override fun onMachineActionListener(machineId: Long?, status: Int) {
                showMachineActionView(machineId, status)
            }

        }

    }

    // These must be assigned before any row press or timer finish, or reading them throws
    // UninitializedPropertyAccessException.
    lateinit var mOnGetTaskMachineList: () -> Unit
    lateinit var mOnUpdateMachineStatus: (Long?, Int, String?) -> Unit
    lateinit var mOnGotoLookMoreRecord: (Long) -> Unit


    // Null when no countdown is running.
    private var timer: CountDownTimer? = null

    // Statuses 0 to 4 each get their own prompt; any other value shows an empty prompt but still
    // sends the update on confirm.
    private fun showMachineActionView(machineId: Long?, status: Int) {
        val textContext = when (status) {
            0 -> {
                "确定设置当前设备为停机状态吗？"
            }
            1 -> {
                "确定设置当前设备为调机状态吗？"
            }
            2 -> {
                "确定设置当前设备为生产状态吗？"
            }
            3 -> {
                "确定设置当前设备为暂停状态吗？"
            }
            4 -> {
                "确定设置当前设备为故障状态吗？"
            }
            else -> {
                ""
            }
        }

        // The update runs only when the dialog's handler fires, carrying the dialog's comment.
        commitConfirmDlg.show(textContext) { comment ->
            mOnUpdateMachineStatus.invoke(machineId, status, comment)
        }
    }

    fun setTaskMachineList(data: List<ProcedureMachineItem>?) {
        // Cancelling first keeps a single countdown alive when new data arrives early.
        timer?.cancel()
        // A null list leaves visibility and rows unchanged, yet the countdown is still restarted.
        if (data != null) {
            this.visibility = View.VISIBLE
            mAdapter.setData(data.toMutableList())
        }

        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // Clears the field first, so a reply that calls setTaskMachineList finds no stale
                // timer.
                cancelTimer()
                mOnGetTaskMachineList.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                mAdapter.mVHlists.forEach {
                    // Remaining time becomes elapsed whole seconds: with 45300 ms left, 45300 /
                    // 1000 is 45, so holders get 15.
                    it.setNewestTime(60 - millisUntilFinished / 1000)
                }
            }

        }
        timer?.start()

    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    override fun onDetachedFromWindow() {
        // Keeps the countdown from refreshing or touching holders after the view is removed.
        cancelTimer()
        super.onDetachedFromWindow()
    }
}
