/*
 * Loads the bill through the worker and keeps either all its processing tasks or, when taskId > 0,
 * only the task with that id. The task list and staffGroupMap are passed to ProcedureAdapter.
 * Staff returned by the picker are written into both the task and that task's StaffGroupItem, and
 * wherever a group field is non-null it overrides the task's own value when the request is built.
 * dispatch refuses while a task that is not outsourced lacks responsible staff, then posts either
 * a redispatch of the first kept task or a dispatch of all tasks, each person with their machines;
 * success returns RESULT_OK. Pending requests are cleared and the worker unbound on destroy.
 */
package com.jaltero.modules.productiontask

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.jaltero.BaseActivity
import com.jaltero.api.ApiManager
import com.jaltero.api.ResultObserver
import com.jaltero.api.RxSchedulers
import com.jaltero.bean.Assignee
import com.jaltero.bean.AssigneeInfoBean
import com.jaltero.bean.ProcessTask
import com.jaltero.bean.StaffGroupItem
import com.jaltero.modules.productiontask.adapter.ProcedureAdapter
import com.jaltero.modules.productiontask.entities.DispatchMachineParam
import com.jaltero.modules.productiontask.entities.ReDispatchMachineParam
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.ProgressDialog
import com.jaltero.newcore.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_dispatch_task_new.*

/**
 * 派发: hands the procedures of a production bill to their responsible staff (and their machines)
 * and QC staff. With a task id the one procedure of a bill in production is dispatched again.
 * Every procedure that is not outsourced needs a responsible person before the bill is sent.
 */
class DispatchTaskActivityNew : BaseActivity() {

    companion object {
        /**
         * Passed to adapter.setData as the source code of this page.
         */
        const val CODE_FROM_DISPATCHTASKACTIVITYNEW = 1
        /**
         * Request code of the QC picker, handled in onActivityResult next to the adapter's
         * production-staff code.
         */
        const val SELECT_QC_STAFF_REQUEST = 3

        /**
         * The default taskId of -1 means a dispatch of the whole bill, and any value above 0
         * switches the page to redispatching that one task.
         */
        fun newIntent(context: Context, billId: Long, number: String, state: Int, taskId: Long = -1L): Intent =
                Intent(context, DispatchTaskActivityNew::class.java)
                        .putExtra("billId", billId)
                        .putExtra("number", number)
                        .putExtra("state", state)
                        .putExtra("taskId", taskId)
    }

    private var billId = 0L
    private var state = 0
    private var taskId = -1L
    private var tasks: List<ProcessTask> = emptyList()
    // Keyed by task id and shared with the adapter as the same instance; onActivityResult creates
    // entries on demand with getOrPut.
    private val staffGroupMap = HashMap<Long, StaffGroupItem>()
    private lateinit var adapter: ProcedureAdapter
    private lateinit var progressDialog: ProgressDialog
    private val worker by lazy { ProductionProcedureWorker(this) }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispatch_task_new)
        billId = intent.getLongExtra("billId", 0L)
        state = intent.getIntExtra("state", 0)
        taskId = intent.getLongExtra("taskId", -1L)
        setSupportActionBar(toolbar)
        toolbar.title = if (taskId > 0) "重新派发" else "派发"
        toolbar.subtitle = intent.getStringExtra("number")
        toolbar.setNavigationOnClickListener { finish() }
        progressDialog = ProgressDialog(this)
        adapter = ProcedureAdapter(this, state, billId, intent.getStringExtra("number") ?: "")
        adapter.bindWorker(worker)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        btDispatch.setOnClickListener { dispatch() }
        loadData()
    }

    private fun loadData() {
        progressDialog.show()
        worker.loadBillData(billId) { success, msg, detail ->
            progressDialog.dismiss()
            if (success) {
                val all = detail?.processing_task ?: emptyList()
                // If no task has taskId, tasks becomes empty and dispatch later stops without
                // sending anything.
                tasks = if (taskId > 0) all.filter { it.id == taskId } else all
                adapter.setData(tasks, CODE_FROM_DISPATCHTASKACTIVITYNEW, staffGroupMap, null)
                adapter.notifyDataSetChanged()
            } else {
                ToastUtil.show(this, msg)
            }
        }
    }

    /**
     * The picker offers only people the procedure does not have yet, so the chosen ones join its
     * responsible or QC staff. New responsible staff start without machines.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result without data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val processingTaskId = data.getLongExtra(SelectBillStaffsActivity.PARAM_PROCESSING_TASK_ID, 0L)
        val staffs: List<Assignee> = data.getParcelableArrayListExtra<Assignee>(SelectBillStaffsActivity.PARAM_STAFFS) ?: emptyList()
        // A result for a task that is not on this page is dropped.
        val task = tasks.firstOrNull { it.id == processingTaskId } ?: return
        val group = staffGroupMap.getOrPut(task.id) { StaffGroupItem() }
        when (requestCode) {
            ProcedureAdapter.SELECT_PRODUCTION_STAFF_REQEUST -> {
                // Example: the task has [A] and the picker returns [B, C], so [A, B, C] is stored
                // on both the task and the group.
                val all = staffsOf(task) + staffs
                task.assignees = all
                // Each new person gets an info entry holding only an id and a name; the id is
                // narrowed to Int here and widened back to Long in machinesOf.
                task.assigneesInfo = (task.assigneesInfo ?: emptyList()) + staffs.map { staff ->
                    AssigneeInfoBean().apply {
                        assigneeId = staff.id?.toInt()
                        assigneeName = staff.name
                    }
                }
                group.productionStaffs = all
            }
            SELECT_QC_STAFF_REQUEST -> {
                val all = qcStaffsOf(task) + staffs
                task.qc_assignees = all
                group.qcStaffs = all
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun dispatch() {
        // Example: a task with outsourcing 1 passes with no staff, while outsourcing 0 with an
        // empty group.productionStaffs fails even if task.assignees is not empty, because a
        // non-null group list wins.
        val unassigned = tasks.firstOrNull { task ->
            val group = staffGroupMap[task.id]
            (group?.outsourcing ?: task.outsourcing) != 1 && (group?.productionStaffs ?: task.assignees).isEmpty()
        }
        if (unassigned != null) {
            // Only the first task without staff is named; the user fixes the tasks one at a time.
            ToastUtil.show(this, "请选择工序[${unassigned.procedure.procedureName}]的负责人")
            return
        }
        // In redispatch mode with no matching task, nothing is sent and no message is shown.
        if (taskId > 0 && tasks.isEmpty()) return
        progressDialog.show()
        val request = if (taskId > 0) {
            // Only the first kept task is sent, so redispatch covers a single procedure.
            ApiManager.getApiService(this).reDispatchTasks(reDispatchParam(tasks.first()))
        } else {
            ApiManager.getApiService(this).dispatchTasks(DispatchMachineParam().apply {
                billId = this@DispatchTaskActivityNew.billId
                ptDistributeParams = tasks.map { distributeItem(it) }
            })
        }
        request.compose(RxSchedulers.io_main()).subscribe(object : ResultObserver<Any>() {
            override fun onSuccess(data: Any?) {
                progressDialog.dismiss()
                ToastUtil.show(this@DispatchTaskActivityNew, "派发成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(code: Int, msg: String) {
                progressDialog.dismiss()
                ToastUtil.show(this@DispatchTaskActivityNew, msg)
            }

            override fun onSubscribe(d: Disposable) {
                // Kept so that onDestroy can clear the subscription and no late result touches a
                // finished activity.
                disposables.add(d)
            }
        })
    }

    // A group list wins even when it is empty; the task's list is used only when the group or its
    // field is null.
    private fun staffsOf(task: ProcessTask) = staffGroupMap[task.id]?.productionStaffs ?: task.assignees

    private fun qcStaffsOf(task: ProcessTask) = staffGroupMap[task.id]?.qcStaffs ?: task.qc_assignees

    /**
     * Machine ids picked for one responsible person of the task.
     */
    private fun machinesOf(task: ProcessTask, staffId: Long?): List<Long> =
            (staffGroupMap[task.id]?.assigneeInfobeans ?: task.assigneesInfo)
                    ?.firstOrNull { it.assigneeId?.toLong() == staffId }
                    ?.machineValues?.map { it.id } ?: emptyList()

    private fun distributeItem(task: ProcessTask) = DispatchMachineParam.DistributeItem().apply {
        processingTaskId = task.id
        // The group's outsourcing choice, if set, overrides the value loaded with the task.
        outsourcing = staffGroupMap[task.id]?.outsourcing ?: task.outsourcing
        qcAssigneeParams = qcStaffsOf(task).map { staff ->
            DispatchMachineParam.DistributeItem.AssignItem().apply {
                assigneeId = staff.id
                // Every QC entry carries the task's qc_assignee_type, while the responsible
                // entries below carry task.type.
                type = task.qc_assignee_type
            }
        }
        assigneeMachineParams = staffsOf(task).map { staff ->
            DispatchMachineParam.DistributeItem.MachineItem().apply {
                assigneeId = staff.id
                type = task.type
                machineIds = machinesOf(task, staff.id)
            }
        }
    }

    // Holds the same data as distributeItem, plus qcType set at the top level, with mutable lists
    // as this parameter needs.
    private fun reDispatchParam(task: ProcessTask) = ReDispatchMachineParam().apply {
        type = task.type
        processingTaskId = task.id
        qcType = task.qc_assignee_type
        outsourcing = staffGroupMap[task.id]?.outsourcing ?: task.outsourcing
        qcAssigneeParams = qcStaffsOf(task).map { staff ->
            ReDispatchMachineParam.QcAssigeeItem().apply {
                type = task.qc_assignee_type
                assigneeId = staff.id
            }
        }.toMutableList()
        assigneeMachineParams = staffsOf(task).map { staff ->
            ReDispatchMachineParam.AssigneeMachineItem().apply {
                type = task.type
                assigneeId = staff.id
                machineIds = machinesOf(task, staff.id).toMutableList()
            }
        }.toMutableList()
    }

    override fun onDestroy() {
        // Cleared before unBind so that no pending dispatch result reaches the activity while it
        // is torn down.
        disposables.clear()
        worker.unBind()
        super.onDestroy()
    }
}
