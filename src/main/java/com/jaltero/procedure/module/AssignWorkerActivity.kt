/*
 * Shows a paged list of procedure task items the user can select, then sends the selected items'
 * procedure section ids and their shared staff and machines to DivideWorkActivity. onCreate copies
 * the intent extras into a ProcedureTasksWorker and gives it tasksCallback. The refresh view's
 * refresh and load-more hooks call loadData, which asks the worker for a page, and the callback
 * fills the adapter. Selection is stored on the items themselves and is shared by the adapter, the
 * select-all toggle and the assign button. When the divide screen returns CODE_ASSIGN_SUCCESS for
 * CODE_SELECTED_PERSON, this screen finishes.
 */
package com.jaltero.procedure.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.AssignWorkAdapter
import com.jaltero.procedure.module.entities.BillAssigneeStaff
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.ProcedureTaskItem
import com.jaltero.procedure.module.entities.ProcedureTaskSet
import com.jaltero.procedure.module.worker.ProcedureTasksWorker
import kotlinx.android.synthetic.main.pd_actvity_assign_work_layout.*

class AssignWorkerActivity : BaseActivity(), AssignWorkAdapter.OnAdapterActionListener, AssignWorkAdapter.OnAllChangeListener {
    companion object {
        /**
         * Request code for the divide-work screen; onActivityResult needs this code together with
         * CODE_ASSIGN_SUCCESS as the result before it closes the screen.
         */
        const val CODE_SELECTED_PERSON: Int = 0
        const val CODE_ASSIGN_SUCCESS = 1

        /**
         * The extra keys written here must match the keys onCreate reads back.
         */
        fun newIntent(context: Context, procedureId: Long?, status: Int = 0, mAssign: Int, datePair: Pair<String, String>?, materialStatus: Int, mSearch: String = ""): Intent {
            val intent = Intent(context, AssignWorkerActivity::class.java)
            intent.putExtra("procedureId", procedureId)
            intent.putExtra("status", status)
            intent.putExtra("mAssign", mAssign)
            intent.putExtra("datePair", datePair)
            intent.putExtra("materialStatus", materialStatus)
            intent.putExtra("query", mSearch)
            return intent
        }
    }

    val adapter: AssignWorkAdapter by lazy { AssignWorkAdapter(this) }
    val worker: ProcedureTasksWorker by lazy { ProcedureTasksWorker(this) }

    // Copy of the worker's procedure id, which the assign button passes on to DivideWorkActivity.
    var procedureId: Long = 0L
    // True means every assignable item is treated as selected; setSelectAll flips it, and
    // onAllSelectOrNot overwrites it from the adapter.
    private var selectOrNot = true

    // Page 0 clears the adapter first, so a refresh replaces the list and later pages append to
    // it. A page with fewer than 30 items ends paging with no more data. For example, 12 items
    // calls endRefreshingWithNoMoreData, while exactly 30 calls endRefreshing and keeps load-more
    // open. On success productSets is dereferenced with !!.
    private val tasksCallback: (Boolean, message: String?, productSets: ProcedureTaskSet?) -> Unit = { success, msg, productSets ->
        if (success) {
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.visibility = View.GONE
            }
            if (refresh_recycler_view.page == 0) {
                adapter.clear()
            }
            if (productSets!!.productsPSecInfos != null && productSets.productsPSecInfos!!.isNotEmpty()) {
                adapter.addAll(productSets.productsPSecInfos!!)
                if (productSets.productsPSecInfos!!.size < 30) {
                    refresh_recycler_view.endRefreshingWithNoMoreData()
                } else {
                    refresh_recycler_view.endRefreshing()
                }
            } else {
                refresh_recycler_view.endRefreshingWithNoMoreData()
            }
            supportActionBar?.title = getString(R.string.title_share_assignee, getSelectedCount())
        } else {
            // While the full-screen loading view is still shown, a failure turns into a retry
            // inside that view. Otherwise the spinner stops and a snackbar offers the retry. Both
            // retries reload page 0.
            if (loading_view.visibility == View.VISIBLE) {
                loading_view.fail(msg!!) {
                    loading_view.startProgress()
                    worker.refresh(0, 1)
                }
            } else {
                refresh_recycler_view.endRefreshing()
                Snackbar.make(refresh_recycler_view!!, msg!!, Snackbar.LENGTH_LONG)
                    .setAction(R.string.click_to_retry) {
                        refresh_recycler_view.beginRefreshing()
                        worker.refresh(0, 1)
                    }.show()
            }
        }
    }

    override fun onReworkClick(value: ProcedureTaskItem) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_actvity_assign_work_layout)
        setSupportActionBar(assignToolbar)
        // The title shows zero selected until the first page arrives and the callback recounts.
        changeTitle(0)
        assignToolbar.setNavigationOnClickListener { finish() }

        // The worker is set up from the extras before the first loadData call below. Missing
        // numeric extras fall back to 0, and a missing or mistyped datePair becomes null through
        // the safe cast.
        worker.procedureId = intent.getLongExtra("procedureId", 0)
        procedureId = worker.procedureId
        worker.queryStr = intent.getStringExtra("query")
        worker.status = intent.getIntExtra("status", 0)
        worker.shareStatus = intent.getIntExtra("mAssign", 0)
        worker.dataPairw = intent.getSerializableExtra("datePair") as? Pair<String, String>
        worker.productsCb = tasksCallback
        adapter.setOnItemClickListener(this)
        adapter.setOnAllChangeListener(this@AssignWorkerActivity)
        refresh_recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
            .sizeResId(R.dimen.padding_divider)
            .color(0)
            .showLastDivider()
            .build())
        refresh_recycler_view.isEnabled = false
        // Pull-to-refresh asks for page 0. Load-more passes the view's page number, and the
        // callback compares it with 0 to decide whether to clear the list.
        refresh_recycler_view.setOnRefresh {
            loadData(0)
        }.setOnLoadData {
            loadData(it)
        }
        refresh_recycler_view.setAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        loadData(0)
        initEvent()
    }

    private fun changeTitle(count: Int) {
        supportActionBar?.title = getString(R.string.title_share_assignee, count)
    }


    private fun loadData(page: Int) {
        // The second argument is 1 here and in both retry paths in tasksCallback.
        worker.refresh(page, 1)
    }


    override fun onDestroy() {
        // Cancels the worker's pending work before the activity is torn down.
        worker.cancel()
        super.onDestroy()
    }


    // Matches by id only, so two different objects with the same id count as the same staff
    // member. The scan is linear, so each intersection step in pickupSameStaffs costs n·m
    // comparisons.
    private fun checkContainStaff(staff: BillAssigneeStaff, staffList: MutableList<BillAssigneeStaff>): Boolean {
        staffList.forEach { item ->
            if (staff.id == item.id) {
                return true
            }
        }
        return false
    }

    private fun checkContainMachine(machine: MachineItem, machineList: MutableList<MachineItem>): Boolean {
        machineList.forEach { item ->
            if (machine.id == item.id) {
                return true
            }
        }
        return false
    }

    // Intersects staff by id across the selected items. It returns null when no selected item has
    // staff, which includes an empty selection. It returns an empty list when some items have
    // staff and others do not. Otherwise it returns the common staff. Example: A {1,2,3} and B
    // {2,3,4} give {2,3}; adding C with no staff gives an empty list.
    private fun pickupSameStaffs(): MutableList<BillAssigneeStaff>? {
        var isAllEmpty: Boolean = true
        var isOneEmpty: Boolean = false

        var stafflist: MutableList<BillAssigneeStaff>? = null
        adapter.getSelectedItems().forEach { item ->
            if (item.staffs != null && item.staffs!!.isNotEmpty()) {
                var mStaffList: MutableList<BillAssigneeStaff> = mutableListOf()
                if (stafflist != null) {
                    item.staffs!!.forEach { member ->
                        if (checkContainStaff(member, stafflist!!)) {
                            mStaffList.add(member)
                        }
                    }
                } else {
                    // The first non-empty list seeds the running intersection as a copy. Later
                    // matches are taken from the current item's own objects.
                    mStaffList = item.staffs!!.toMutableList()
                }
                stafflist = mStaffList
                isAllEmpty = false
            } else {
                isOneEmpty = true
            }
        }
        if (isAllEmpty) {
            return null
        }
        if (isOneEmpty) {
            return mutableListOf()
        }

        return stafflist
    }

    // Follows the same null, empty and intersection rules as pickupSameStaffs, keyed by machine
    // id. The assign button does not refuse an empty machine result.
    private fun pickupSameMachines(): MutableList<MachineItem>? {
        //是否所有都为空
        var isAllEmpty: Boolean = true
        //是否有1个为空
        var isOneEmpty: Boolean = false

        var machineList: MutableList<MachineItem>? = null
        adapter.getSelectedItems().forEach { item ->
            if (item.machines != null && item.machines!!.isNotEmpty()) {
                var mMachineList: MutableList<MachineItem> = mutableListOf()
                if (machineList != null) {
                    item.machines!!.forEach { machine ->
                        if (checkContainMachine(machine, machineList!!)) {
                            mMachineList.add(machine)
                        }
                    }
                } else {
                    mMachineList = item.machines!!.toMutableList()
                }
                machineList = mMachineList
                isAllEmpty = false
            } else {
                isOneEmpty = true
            }
        }
        if (isAllEmpty) {
            return null
        }
        if (isOneEmpty) {
            return mutableListOf()
        }

        return machineList
    }

    fun initEvent() {
        llSelectAll.setOnClickListener { setSelectAll() }
        btAssign.setOnClickListener {
            var procedureSectionIds: MutableList<Long> = mutableListOf()
            var wholeSet = emptySet<Long>()
            // Each selected item yields the union of its shareAssignees and assignees, where
            // either may be null. procedureSectionId must be non-null on selected items, because
            // !! throws otherwise.
            val sets = adapter.getListData().mapIndexedNotNull { index: Int, item: ProcedureTaskItem ->
                if (item.isSelected) {
                    procedureSectionIds.add(item.procedureSectionId!!)
                    item
                } else {
                    null
                }
            }.map { item ->
                if (item.shareAssignees != null && item.assignees != null) {
                    item.shareAssignees!!.union(item.assignees!!.toSet())
                } else if (item.shareAssignees != null) {
                    item.shareAssignees!!.toSet()
                } else {
                    item.assignees?.toSet() ?: emptySet()
                }
            }
            // Folds the per-item sets into their intersection. For example, {a,b} and {b,c} give
            // {b}.
            if (sets.size > 0) {
                wholeSet = sets[0]
                sets.forEach { item ->
                    wholeSet = wholeSet.intersect(item)
                }
            }
            // This check runs after the lists are built, so an empty selection only shows a toast.
            if (procedureSectionIds.size == 0) {
                showToast(this, "请选择要分工的任务")
                return@setOnClickListener
            }


            val staffs = pickupSameStaffs()
            val machines = pickupSameMachines()
            // An empty staff list means the selected items do not share staff, so batch assignment
            // is refused. Both null (no item has staff) and a non-empty common list go on to
            // DivideWorkActivity.
            if (staffs != null && staffs.isEmpty()) {
                AlertDialog.Builder(this).setMessage("不同任务下的工艺工序负责人不一致，不能批量分工").setPositiveButton("确定", null).show()
            } else {
                startActivityForResult(DivideWorkActivity.newIntent(this, procedureSectionIds, procedureId, staffs, machines), CODE_SELECTED_PERSON)
            }
        }
    }

    // Only items with canAssignWork == 1 change. Other items keep their selection, so
    // getSelectedCount can still include them after a deselect-all.
    private fun setSelectAll() {
        val data = adapter.getListData()
        if (selectOrNot) {
            data.forEach({ item -> if (item.canAssignWork == 1) item.isSelected = false })
        } else {
            data.forEach({ item -> if (item.canAssignWork == 1) item.isSelected = true })
        }
        selectOrNot = !selectOrNot
        supportActionBar?.title = getString(R.string.title_share_assignee, getSelectedCount())
        // The checkbox follows the new flag, and updateUi redraws the rows to show the changed
        // item state.
        cbSelectAll.isChecked = selectOrNot
        adapter.updateUi()
    }

    // Counts every loaded item marked selected, whether or not it is assignable.
    fun getSelectedCount(): Int = adapter.getListData().filter { it.isSelected }.count()

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.pd_assign_work, menu)
        return true
    }

    // Called by the adapter with its all-selected state and count. It keeps selectOrNot and the
    // checkbox in step, so the next select-all tap flips from the right state.
    override fun onAllSelectOrNot(selectOrNot: Boolean, selectCount: Int) {
        this.selectOrNot = selectOrNot
        cbSelectAll.isChecked = selectOrNot
        supportActionBar?.title = getString(R.string.title_share_assignee, selectCount)
    }

    // Any menu item closes the screen.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful assignment closes this list; any other result leaves it open with its
        // selection intact.
        if (requestCode == CODE_SELECTED_PERSON && resultCode == CODE_ASSIGN_SUCCESS) {
            finish()
        }
    }
}
