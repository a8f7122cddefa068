/*
 * Shows one machine's state, its module's connection and output, an hourly output chart and the
 * task it is on, and opens the screens that act on them. onCreate reads the extras and hands the
 * machine id, module id and task to the DeviceDetailWorker. It then wires the worker's three
 * callbacks to the views and calls loadData, whose requests report back through those callbacks.
 * The worker holds the current task and the latest module and machine details, and the buttons
 * read these when pressed, so they act on whatever the last load returned. Any OK result from a
 * launched screen reloads the page and passes RESULT_OK back to this screen's caller.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.adapter.ProcedureMachineOperateRecordAdapter
import com.jaltero.procedure.module.entities.MachineTaskEntity
import com.jaltero.procedure.module.widgets.ProcedureMachineStatusDialog
import com.jaltero.procedure.module.worker.DeviceDetailWorker
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.view.LineChartView

/**
 * A machine (with its data-collection module) of the "by machine" tab: its state and the work
 * order task it is on. From here the task is reported, the machine's state changed, another work
 * order switched to, automatic job booking set up, and the operation log opened.
 */
class DeviceModuleDetailActivity : BaseActivity() {
    /**
     * Internal so ReportWorkClickAction and ReportWorkConfirmListener can reach the current task
     * through it; it is created on first use.
     */
    internal val mWorker by lazy { DeviceDetailWorker(this) }
    internal var mMachineId: Long? = null
    internal var mProcedureId: Long? = null
    private var mModuleId: String? = null
    private val statusDialog by lazy { ProcedureMachineStatusDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_device_module_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.title = intent.getStringExtra("machineName")

        mModuleId = intent.getStringExtra("moduleId")
        // An absent or null id reads as 0, so after onCreate these fields hold a number and are
        // passed on as read.
        mMachineId = intent.getLongExtra("machineId", 0L)
        mProcedureId = intent.getLongExtra("procedureId", 0L)
        // Must run before showTask below, which reads the task back from the worker.
        mWorker.initParam(mMachineId, mModuleId, intent.getParcelableExtra("currentTaskInfo"))
        // The pending count comes only from the extra, and newIntent stores 0 for a null size; it
        // is not refreshed by loadData.
        findViewById<TextView>(R.id.tvPendingCount).text = "待生产 ${intent.getIntExtra("pendingWorPtSize", 0)}"

        // Each callback gets a success flag, a message and the data. A failure only shows the
        // message and leaves the earlier texts in place.
        mWorker.machineDetailCb = { success, msg, data ->
            if (success) {
                findViewById<TextView>(R.id.tvMachineStatus).text = ProcedureMachineOperateRecordAdapter.statusText(data?.machineStatus)
                findViewById<TextView>(R.id.tvOperator).text = data?.operatorName
            } else {
                showToast(this, msg)
            }
        }
        mWorker.moduleDetailCb = { success, msg, data ->
            if (success) {
                findViewById<TextView>(R.id.tvModuleStatus).text = if (data?.connectStatus == 1) "模块已连接" else "模块未连接"
                findViewById<TextView>(R.id.tvTotalProduction).text = "总产量 ${formatDecimal(data?.totalProductionNumber)}"
                findViewById<TextView>(R.id.tvSpeed).text = "生产速度 ${formatDecimal(data?.productionSpeed)}"
            } else {
                showToast(this, msg)
            }
        }
        // Failures are silent here; a failed or empty result leaves the chart as it was.
        mWorker.processStatisticCb = { success, _, data ->
            if (success && data != null) showSpeed(data.hour)
        }

        // Reporting uses a separate handler that checks first-article inspection and SN reporting
        // before it opens the update screen with request 1.
        findViewById<Button>(R.id.btUpdate).setOnClickListener(ReportWorkClickAction(this))
        findViewById<Button>(R.id.btMachineStatus).setOnClickListener { chooseMachineStatus() }
        findViewById<Button>(R.id.btSwitchProduction).setOnClickListener { switchProduction() }
        findViewById<Button>(R.id.btAutoAssign).setOnClickListener {
            // Read at click time, so until getModuleMachineDetail has returned this is null and
            // the not-connected dialog shows.
            val module = mWorker.moduleDetail
            // Automatic booking needs a connected module.
            if (module == null || module.connectStatus != 1) {
                AlertDialog.Builder(this).setTitle("操作提示").setMessage("设备模块未连接，请先连接模块")
                        .setPositiveButton("查看连接帮助") { di, _ ->
                            di.dismiss()
                            startActivity(ModuleConnectHelpActivity.newIntent(this))
                        }
                        .setNegativeButton("取消", DismissDialogListener).show()
            } else {
                // hasAutoJbk 1 tells the next screen that booking is already on. With
                // REFRESH_REQUEST, an OK result reloads this page.
                startActivityForResult(SetAutoAssignWorkActivity.newIntent(this, mModuleId, module.connectStatus, mWorker.currentTaskInfo,
                        mWorker.machineDetail, module.hasAutoJbk == 1, module.frequencyType), REFRESH_REQUEST)
            }
        }
        findViewById<Button>(R.id.btOperateRecord).setOnClickListener {
            // The task id is null when no task is set.
            startActivity(ProcedureMachineOperateRecordActivity.newIntent(this, mMachineId, mProcedureId, mWorker.currentTaskInfo?.worPtId))
        }
        // Drawn from the extra at once; loadData does not redraw the task block.
        showTask(mWorker.currentTaskInfo)
        loadData()
    }

    /**
     * Three independent requests whose completion order is not fixed; each callback touches only
     * its own views.
     */
    private fun loadData() {
        mWorker.getDetailMachineStatus()
        mWorker.getModuleMachineDetail()
        mWorker.getAutoProduceSpeed()
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A report (request 1) or a change of the automatic booking changes what is shown.
        if (resultCode == Activity.RESULT_OK) {
            // Lets the caller refresh as well. Once set, the flag stays set even if a later screen
            // is cancelled.
            setResult(Activity.RESULT_OK)
            loadData()
        }
    }

    private fun showTask(task: MachineTaskEntity?) {
        // With no task the block is hidden and reporting is disabled, but the texts are still set
        // from null values.
        findViewById<View>(R.id.llTask).visibility = if (task == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvOrderNumber).text = task?.worOrderNumber
        findViewById<TextView>(R.id.tvProductName).text = task?.let { "${it.itemCode} ${it.itemName}" }
        // Booked and total quantity are joined with a slash, then the unit is appended, or nothing
        // when the unit is null.
        findViewById<TextView>(R.id.tvTaskQty).text = "${formatDecimal(task?.jbkQuantity)}/${formatDecimal(task?.totalQuantity)}${task?.unit ?: ""}"
        findViewById<Button>(R.id.btUpdate).isEnabled = task != null
    }

    private fun chooseMachineStatus() {
        // The chosen index, 0 to 4 in this order, is handed to UpdateMachineStatusAction, so
        // reordering these names changes what it receives.
        val names = arrayOf("停机", "调机", "生产", "暂停", "故障")
        AlertDialog.Builder(this).setTitle("设备状态")
                .setItems(names) { _, which ->
                    statusDialog.show("确定设置当前设备为${names[which]}状态吗？", UpdateMachineStatusAction(this, which))
                }
                .setNegativeButton("取消", DismissDialogListener).show()
    }

    private fun switchProduction() {
        // Null ids are sent as 0. The waiting list is fetched on every click and not kept.
        mWorker.getDeviceWaitProduceList(mMachineId ?: 0L, mProcedureId ?: 0L) { success, msg, list ->
            if (success) {
                val dialog = SwitchProductionDialogFactory()
                dialog.setData(list?.toMutableList())
                // The task passed to the dismiss listener becomes the worker's current task and is
                // redrawn. No reload runs, so the machine and module texts keep their old values.
                dialog.setOnDialogDismissListener {
                    mWorker.updateTaskInfo(it)
                    showTask(it)
                }
                dialog.show(supportFragmentManager, "switchProduction")
            } else {
                showToast(this, msg)
            }
        }
    }

    /** The hourly output of the machine as a line. */
    private fun showSpeed(values: List<java.math.BigDecimal>) {
        val axisValuesY = ArrayList<AxisValue>()
        // InitValueYAction fills axisValuesY from the largest and smallest values; both are null
        // for an empty list.
        InitValueYAction(axisValuesY).invoke(values.maxOrNull(), values.minOrNull())
        // Points are placed by list index: values [3, 5] give points (0, 3) and (1, 5), so x is
        // the position in the list.
        val line = Line(values.mapIndexed { index, v -> PointValue(index.toFloat(), v.toFloat()) })
        val data = LineChartData(listOf(line))
        data.axisYLeft = Axis(axisValuesY).setHasLines(true)
        findViewById<LineChartView>(R.id.speedChart).lineChartData = data
    }

    companion object {
        /**
         * Request code for the automatic-booking screen. The report screen uses 1, and
         * onActivityResult treats both the same.
         */
        private const val REFRESH_REQUEST = 2

        /**
         * Nullable ids and the name are stored as given; only pendingWorPtSize is defaulted, to 0.
         */
        fun newIntent(context: Context, moduleId: String?, machineId: Long?, machineName: String?, procedureId: Long?,
                      currentTaskInfo: MachineTaskEntity?, pendingWorPtSize: Int?): Intent =
                Intent(context, DeviceModuleDetailActivity::class.java)
                        .putExtra("moduleId", moduleId)
                        .putExtra("machineId", machineId)
                        .putExtra("machineName", machineName)
                        .putExtra("procedureId", procedureId)
                        .putExtra("currentTaskInfo", currentTaskInfo)
                        .putExtra("pendingWorPtSize", pendingWorPtSize ?: 0)
    }
}
