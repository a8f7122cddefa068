/*
 * Shows a paged list of procedure tasks loaded through ProcedureTasksWorker, lets the user select
 * tasks and then hands the selection to AssignWorkDispatchMachine for assignment. onCreate reads
 * the filter extras, binds the worker to tasksCallback and starts the first load; the callback
 * fills the adapter and updates the paging state, and onDestroy releases the binding. The adapter
 * and the options menu both change which items are selected, and selectOrNot keeps the menu title
 * in step with them. The assign button collects ids, common assignees, staff and machines from the
 * selected tasks and starts the next screen for a result; a CODE_ASSIGN_SUCCESS result closes this
 * screen.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.jaltero.BaseActivity
import com.jaltero.NewCoreApp
import com.jaltero.bean.BillAssigneeStaff
import com.jaltero.bean.MachineItem
import com.jaltero.bean.ProcedureTaskItem
import com.jaltero.bean.ProcedureTaskSet
import com.jaltero.bean.Staff
import com.jaltero.formatDecimal
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.adapters.AssignWorkAdapter
import com.jaltero.modules.procedure.entities.ProcedureSpecParams
import com.jaltero.modules.procedure.workers.ProcedureTasksWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.actvity_assign_work_layout.*
import java.io.Serializable

class AssignWorkerActivity : BaseActivity(), AssignWorkAdapter.OnAdapterActionListener, AssignWorkAdapter.OnAllChangeListener {

    companion object {
        /**
         * Result code that AssignWorkDispatchMachine must return for onActivityResult to close
         * this screen.
         */
        val CODE_ASSIGN_SUCCESS = 1;
        /**
         * Request code passed to startActivityForResult and checked in onActivityResult.
         */
        val CODE_SELECTED_PERSON = 0;

        /**
         * Sets no filter extras, so onCreate falls back to status 0 and mStartTime 0, which starts
         * a plain refresh.
         */
        fun newIntent(context: Context, procedureId: Long?, title: String) =
                Intent(context, AssignWorkerActivity::class.java).apply {
                    putExtra("procedureId", procedureId)
                    putExtra("title", title)
                }
        /**
         * The extra keys must match the ones onCreate reads; the two lists go in as Serializable
         * and come back out through getSerializableExtra.
         */
        fun newIntent(context: Context, procedureId: Long?, title: String, status: Int = 0 , mAssign: Int ,  mStartTime: Long?, mEndTime: Long?,mTags: List<Long>?, mAttrs:List<ProcedureSpecParams>?) =
                Intent(context, AssignWorkerActivity::class.java).apply {
                    putExtra("procedureId", procedureId)
                    putExtra("title", title)
                    putExtra("status",status)
                    putExtra("mAssign",mAssign)
                    putExtra("mStartTime", mStartTime)
                    putExtra("mEndTime",mEndTime)
                    putExtra("mTags",mTags as Serializable?)
                    putExtra("mAttrs",mAttrs as Serializable?)
                }
    }

    var procedureId: Long = 0
    var tvSelecteAll: MenuItem? = null
    var headerView: View? = null
    /**
     * When true the next menu tap clears the selection, and when false it selects all.
     * onAllSelectOrNot and onOptionsItemSelected both write it.
     */
    var selectOrNot = true
    private lateinit var sameStaff: ArrayList<Staff>

    /**
     * Filter values read from the intent, kept so that every retry can repeat the same filter
     * query.
     */
    var mStatus = 0
    var  mAssign =0
    var   mStartTime: Long =0
    var   mEndTime:Long =0
    var   mTags: List<Long>? = emptyList()
    var   mAttrs: List<ProcedureSpecParams>? = emptyList()

    val adapter: AssignWorkAdapter by lazy { AssignWorkAdapter(this) }
    val worker: ProcedureTasksWorker by lazy { ProcedureTasksWorker(this) }

    /**
     * Receives each page from the worker. Page 0 replaces the list and later pages append to it. A
     * page shorter than PAGE_SIZE ends paging: with a page size of 20, a reply of 12 items means
     * there is no more data. If the first load fails, the full-screen loading view offers a retry.
     * Any later failure shows a Snackbar instead. Both retries run filter from page 1.
     */
    private val tasksCallback: (Boolean, String?, ProcedureTaskSet?) -> Unit = { success, msg, result ->
        if (success) {
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.visibility = View.GONE
            }
            // Page 0 marks a fresh load, so old rows are removed before the new ones are added.
            if (refresh_recycler_view.page == 0) {
                adapter.clear()
            }
            if (result!!.productsPSecInfos != null && !result.productsPSecInfos!!.isEmpty()) {

                adapter.addAll(result.productsPSecInfos!!)

                if (result.productsPSecInfos!!.size < ProcedureTasksWorker.PAGE_SIZE) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshingWithSuccess()
                }
            } else {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            }

            // Selection can carry over onto newly loaded rows, so the title is recounted from the
            // adapter rather than reset.
            supportActionBar?.setTitle("已选择${getSelectedCount()}项")

            headerView?.let {
                val tvCount = it.findViewById<TextView>(R.id.total_number_text)
                // Shows the total planned quantity in the header, rounded to the configured number
                // of quantity decimals.
                tvCount?.text = result.totalIdeallyProductNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)
            }

        } else {
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.fail(msg!!) {
                    loading_view.startProgress()
                    worker.filter( mStatus,  mAssign,  mStartTime,  mEndTime,mTags,mAttrs,page = 1)
                }
            } else {
                refresh_recycler_view.endRefreshingWithSuccess()
                Snackbar.make(refresh_recycler_view, msg!!, Snackbar.LENGTH_LONG)
                        .setAction(R.string.click_to_retry) {
                            refresh_recycler_view.beginRefreshing()
                            worker.filter( mStatus,  mAssign,  mStartTime,  mEndTime,mTags,mAttrs,page = 1)}.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_assign_work_layout)
        setSupportActionBar(assignToolbar)
        supportActionBar?.setTitle("已选择0项")

        assignToolbar.setNavigationOnClickListener {
            finish()
        }

        procedureId = intent.getLongExtra("procedureId", 0)
        // Type 1 means the title extra is used as a search string rather than only as text.
        val type = intent.getIntExtra("type", 0)
        val reqText: String = intent.getStringExtra("title")

        mStatus= intent.getIntExtra("status",0)
        mAssign = intent.getIntExtra("mAssign",0)
        mStartTime = intent.getLongExtra("mStartTime",0)
        mEndTime = intent.getLongExtra("mEndTime",0)

        // Both lists may be null when the caller passed none.
        mTags = intent.getSerializableExtra("mTags") as List<Long>?
        mAttrs = intent.getSerializableExtra("mAttrs") as List<ProcedureSpecParams>?

        headerView = layoutInflater.inflate(R.layout.procedure_task_header, refresh_recycler_view.headerContainer, false)

        // The worker must be bound before any refresh, filter, search or loadData call, because
        // results are delivered only through tasksCallback.
        worker.bind(procedureId, tasksCallback)
        adapter.setOnItemClickListener(this)
        adapter.setOnAllChangeListener(this)
        // Gives the adapter the same worker instance that this screen uses for loading.
        adapter.attachWorker(worker)

        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.padding_divider)
                .color(Color.TRANSPARENT)
                .showLastDivider()
                .build())

        // Pull-to-refresh is turned off. Only load-more paging calls loadData with the page number
        // it receives.
        refresh_recycler_view.setRefreshEnable(false)
        refresh_recycler_view.addHeaderView(headerView!!)
        refresh_recycler_view.setOnRefresh {
                    worker.refresh(1)
                }
                .setOnLoadData {
                    page ->
                    worker.loadData(page, 1)
                }
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)

        refresh_recycler_view.endRefreshingWithSuccess()

        // Chooses the first query: a search by title, a plain refresh when no start time was
        // given, or otherwise the filter with all the intent criteria.
        if(type == 1) {
            worker.search(reqText)
        }else {

            if(mStartTime == 0.toLong()){
                worker.refresh(1)
            }else{
                worker.filter( mStatus,  mAssign,  mStartTime,  mEndTime,mTags,mAttrs,page = 1)
            }

        }
        initEvent()
    }

    override fun onDestroy() {
        // Undoes the bind made in onCreate.
        worker.unBind()
        super.onDestroy()
    }

    /**
     * Matches by id, not by object identity, so the same person can appear in several tasks as
     * different objects.
     */
    private fun checkContainStaff(staff: BillAssigneeStaff, staffList: List<BillAssigneeStaff>): Boolean {
        staffList.forEach {
            if (staff.id == it.id) {
                return true
            }
        }
        return false
    }

    private fun checkContainMachine(machine: MachineItem, machineList: List<MachineItem>): Boolean {
        machineList.forEach {
            if (machine.id == it.id) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null when nothing is selected or no selected task has staff. Returns an empty list
     * when at least one selected task has staff and another has none. Otherwise it returns the
     * id-based intersection. For example, A {1,2,3} and B {2,3,4} give {2,3}; adding a task C with
     * no staff gives an empty list. The kept objects and their order come from the later task.
     */
    private fun pickupSameStaffs(): List<BillAssigneeStaff>? {
        //选中value内所有Staffs，分别对比Staff，包含在各个task内部的交集
        val selectItems = adapter.getSelectedItems()

        if (selectItems.isEmpty()) return null

        var staffs: List<BillAssigneeStaff>? = null
        var existEmptyListItem = false
        var filterFlag = true
        selectItems.forEach {
            if (it.staffs == null || it.staffs!!.isEmpty()) {
                existEmptyListItem = true
                return@forEach
            }

            val mutList = mutableListOf<BillAssigneeStaff>()

            if (staffs == null) {
                mutList.addAll(it.staffs!!)
            } else {
                it.staffs!!.forEach { staff ->
                    if (checkContainStaff(staff, staffs!!)) {
                        mutList.add(staff)
                    }
                }
            }
            // Clears once any task has contributed staff. This separates "no task has staff"
            // (null) from "some tasks lack staff" (empty list).
            filterFlag = false
            staffs = mutList
        }

        return when {
            filterFlag -> null
            existEmptyListItem -> ArrayList<BillAssigneeStaff>()
            else -> staffs
        }
    }

    /**
     * 选中value内所有机器，分别对比组内，包含在各个task内部的交集
     */
    private fun pickupSameMachines(): List<MachineItem>? {
        // Same rules as pickupSameStaffs, applied to machines: null, an empty list, or the
        // id-based intersection.
        val selectItems = adapter.getSelectedItems()

        if (selectItems.isEmpty()) return null

        var machines: List<MachineItem>? = null
        var existEmptyListItem = false
        var filterFlag = true
        selectItems.forEach {
            if (it.machines == null || it.machines!!.isEmpty()) {
                existEmptyListItem = true
                return@forEach
            }

            val mutList = mutableListOf<MachineItem>()

            if (machines == null) {
                mutList.addAll(it.machines!!)
            } else {
                it.machines!!.forEach { machine ->
                    if (checkContainMachine(machine, machines!!)) {
                        mutList.add(machine)
                    }
                }
            }
            filterFlag = false
            machines = mutList
        }

        return when {
            filterFlag -> null
            existEmptyListItem -> ArrayList<MachineItem>()
            else -> machines
        }
    }

    fun initEvent() {
        btCancle.setOnClickListener { finish() }
        btAssign.setOnClickListener {
            // Each selected task must have a non-null procedureSectionId, or the !! throws.
            var secIds = mutableListOf<Long>()
            var intersect = emptySet<Long>()

            adapter.listData.filter { it.isSelected }.map {
                secIds.add(it.procedureSectionId!!)
            }

            // For each selected task, the union of shareAssignees and assignees ids; empty when
            // both are null.
            var currentShareStaffVlaue = adapter.listData.filter { it.isSelected }.map {
                var  assign = emptySet<Long>()
                if(it.shareAssignees!=null && it.assignees!=null){
                  assign=  it.shareAssignees!!.union(it.assignees!!.toSet())
                }
                else if(it.shareAssignees !=null){
                    assign= it.shareAssignees!!.toSet()
                }else{
                    assign= it.assignees?.toSet() ?: emptySet()

                }
                assign
            }
            // Starts from the first task's set and intersects it with every set, the first
            // included. For example, {1,2} and {2,3} give {2}. With a single selected task, the
            // result is that task's full set.
            if(currentShareStaffVlaue.size > 0) {
                intersect = currentShareStaffVlaue[0]
                currentShareStaffVlaue.forEach { intersect = intersect.intersect(it) }
            }

            // Runs after the sets are built, so an empty selection still skips the staff and
            // machine checks.
            if (secIds.size == 0) {
                ToastUtil.show(NewCoreApp.getInstance(), "请选择要分工的任务")
                return@setOnClickListener
            }
            val currentIntentStaffs = pickupSameStaffs()
            val currentActivateMachines = pickupSameMachines()

            // An empty list means the selected tasks have different staff, which blocks batch
            // assignment. Null, meaning no task has staff, goes ahead. The machine result is
            // passed on without this check.
            if (currentIntentStaffs != null && currentIntentStaffs.isEmpty()) {
                AlertDialog.Builder(this)
                        .setMessage("不同任务下的工艺工序负责人不一致，不能批量分工")
                        .setPositiveButton("确定", null)
                        .show()

            } else {

                // Uses the application context only to build the intent; the result still comes
                // back to this activity under CODE_SELECTED_PERSON.
                startActivityForResult(AssignWorkDispatchMachine.newIntent(NewCoreApp.getInstance(),secIds, intersect.toList(),procedureId  ,currentIntentStaffs,currentActivateMachines
                ), CODE_SELECTED_PERSON)
            }
        }
    }

    /**
     * Counts every selected row in the list, including rows whose canAssignWork is not 1.
     */
    fun getSelectedCount(): Int {
        var count = 0

        adapter.listData.forEach {
            if (it.isSelected) {
                count++
            }
        }
        return count
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.assign_work, menu)
        tvSelecteAll = menu?.findItem(R.id.tv_select_all)
        return true
    }

    /**
     * Called by the adapter when its selection changes. It syncs the flag, the menu title and the
     * toolbar count with the adapter's count.
     */
    override fun onAllSelectOrNot(selectOrNot: Boolean, selectCount: Int) {
        this.selectOrNot = selectOrNot
        if (selectOrNot) {
            tvSelecteAll?.title = "取消全选"
        } else {
            tvSelecteAll?.title = "全选"
        }
        supportActionBar?.setTitle("已选择${selectCount}项")
    }

    override fun onItemClick(value: ProcedureTaskItem, position: Int) {
    }


    /**
     * Any menu item runs this toggle. Only rows with canAssignWork == 1 change state, so rows
     * outside that group keep their selection and the shown count can differ from the list size.
     * updateUi redraws the list afterwards.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (adapter != null) {

            if (selectOrNot) {
                adapter.listData.forEach {
                    if (it.canAssignWork == 1) {
                        it.isSelected = false
                    }
                }
                tvSelecteAll?.title = "全选"
            } else {
                adapter.listData.forEach {
                    if (it.canAssignWork == 1) {
                        it.isSelected = true
                    }
                }
                tvSelecteAll?.title = "取消全选"
            }
            selectOrNot = !selectOrNot

            supportActionBar?.setTitle("已选择${getSelectedCount()}项")

            adapter.updateUi()
        }
        return true
    }

    override fun onReworkClick(value: ProcedureTaskItem) {
    }

    /**
     * Only CODE_ASSIGN_SUCCESS closes this screen. Any other result code, including a cancel,
     * leaves the list and its selection as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_SELECTED_PERSON) {
            when (resultCode) {
                CODE_ASSIGN_SUCCESS -> finish()
            }
        }
    }
}
