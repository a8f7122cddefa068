/*
 * Builds the share-out of the chosen procedure sections among staff and machines and sends it
 * through AssignWorkWorker. onCreate copies the extras into the worker, wires the adapter and
 * buttons, then asks for the current assignees, which fill the adapter through
 * assigneeStaffsCallback. The worker's selectedStaffIds tracks who has been added: it grows when
 * people come back from the picker and shrinks when a row is deleted. That set is handed to the
 * picker on each open. Confirm copies the adapter rows into the worker and sends them, and the
 * outcome arrives in assignCallback.
 */
package com.jaltero.procedure.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView
import com.jaltero.ncui.dialog.ProgressDialog
import com.jaltero.ncui.utils.showToast
import com.jaltero.procedure.R
import com.jaltero.procedure.base.BaseActivity
import com.jaltero.procedure.module.adapter.DivideWorkAdapter
import com.jaltero.procedure.module.entities.AssigneeStaffItem
import com.jaltero.procedure.module.entities.BillAssigneeStaff
import com.jaltero.procedure.module.entities.MachineItem
import com.jaltero.procedure.module.entities.StaffInGroup
import com.jaltero.procedure.module.worker.AssignWorkWorker

/**
 * Shares the chosen tasks out: the staff already on them are listed, more staff are added from
 * the staff list, each staff member gets the machines picked for them, and the share is sent.
 * A successful share returns CODE_ASSIGN_SUCCESS.
 */
class DivideWorkActivity : BaseActivity() {
    private val mWorker by lazy { AssignWorkWorker(this) }
    private val mAdapter by lazy { DivideWorkAdapter(this) }
    /**
     * The row whose machines are being picked. It is set just before SelectMachineActivity opens
     * and read when that screen returns; -1 means none yet.
     */
    private var mMachinePosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pd_activity_divide_work)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "分工"
        toolbar.setNavigationOnClickListener { finish() }

        mWorker.selectProcedureIds = intent.getLongArrayExtra("procedureSectionIds")?.toList()
        mWorker.procedureId = intent.getLongExtra("procedureId", 0L)
        mWorker.workStaffs = intent.getParcelableArrayListExtra<BillAssigneeStaff>("staffs")
        mWorker.workMachines = intent.getParcelableArrayListExtra<MachineItem>("machines")

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Keeps selectedStaffIds in step with the rows, so the next picker call no longer gets the
        // removed person's id.
        mAdapter.onDeletStaffClick = { mWorker.selectedStaffIds.remove(it.assigneeId) }
        // The row's current machines go as the preselection and the worker's machines as the
        // choices; a row with no machines passes an empty list.
        mAdapter.onAddMachineClick = { position ->
            mMachinePosition = position
            val staff = mAdapter.getItemBean(position)
            startActivityForResult(SelectMachineActivity.newInstance(this, mWorker.procedureId ?: 0L,
                    ArrayList(staff?.machineValues ?: mutableListOf()), mWorker.workMachines?.toMutableList()), SELECT_MACHINE)
        }
        findViewById<TextView>(R.id.tvAddStaff).setOnClickListener {
            // The section ids, candidate staff, original assignee ids and added ids all travel to
            // the picker; null sections become an empty list.
            startActivityForResult(SelectPeopleActivity.newIntent(this, mWorker.selectProcedureIds?.toMutableList() ?: mutableListOf(),
                    mWorker.workStaffs?.toMutableList(), mWorker.originStaffIds, mWorker.selectedStaffIds), SELECT_STAFF)
        }
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            // Nothing is sent while the list is empty.
            if (mAdapter.mDataList.isEmpty()) {
                showToast(this, "请添加分工人员")
                return@setOnClickListener
            }
            // Must run before assign so that the worker holds the rows as they are now.
            mWorker.addAssigneeList(mAdapter.mDataList)
            // Stays up until assignCallback dismisses it, on success or failure.
            ProgressDialog.show(this)
            mWorker.assign()
        }
        mWorker.assigneeStaffsCallback = { success, msg, data ->
            if (success) {
                // Set before setData so that the rows are bound with the original ids already
                // known.
                mAdapter.originStaffIds = mWorker.originStaffIds
                mAdapter.setData(data)
            } else {
                showToast(this, msg ?: "")
            }
        }
        mWorker.assignCallback = { success, msg ->
            ProgressDialog.dismiss()
            if (success) {
                showToast(this, "分工成功")
                // The caller is given CODE_ASSIGN_SUCCESS as the result code, not RESULT_OK.
                setResult(AssignWorkerActivity.CODE_ASSIGN_SUCCESS)
                finish()
            } else {
                showToast(this, msg ?: "")
            }
        }
        mWorker.getAssigneeStaffsNew()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing intent changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            SELECT_STAFF -> {
                val staffs = data.getParcelableArrayListExtra<StaffInGroup>(SelectPeopleActivity.RESPONSE_KEY_SELECTEDITEM) ?: return
                // Staff already in the list keep their machines.
                val list = mAdapter.mDataList.toMutableList()
                // Say rows hold ids 5 and 7 and the picker returns 7 and 9. Only 9 is appended,
                // with no machines, and 7 keeps its row.
                staffs.filter { s -> list.none { it.assigneeId == s.assigneeId } }.forEach {
                    list.add(AssigneeStaffItem(it.assigneeId, it.name ?: "", 0, mutableListOf()))
                    mWorker.selectedStaffIds.add(it.assigneeId)
                }
                mAdapter.setData(list)
            }
            SELECT_MACHINE -> {
                val machines = data.getParcelableArrayListExtra<MachineItem>(SelectMachineActivity.RESOULT_DATA_KEY_OF_SELECTED_ITEMS) ?: return
                // When getItemBean gives null for the stored position, the picked machines are
                // dropped.
                mAdapter.getItemBean(mMachinePosition)?.let {
                    // Replaces the row's machines outright, since the picker started from them.
                    it.machineValues = machines
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        mWorker.cancel()
        super.onDestroy()
    }

    companion object {
        private const val SELECT_STAFF = 1
        private const val SELECT_MACHINE = 2

        fun newIntent(context: Context, procedureSectionIds: MutableList<Long>, procedureId: Long?, staffs: MutableList<BillAssigneeStaff>?,
                      machines: MutableList<MachineItem>?): Intent =
                Intent(context, DivideWorkActivity::class.java).apply {
                    // The section ids travel as a long array and are read back as a list. Staff
                    // and machines are added only when not null, so the worker then gets null
                    // lists.
                    putExtra("procedureSectionIds", procedureSectionIds.toLongArray())
                    putExtra("procedureId", procedureId ?: 0L)
                    staffs?.let { putParcelableArrayListExtra("staffs", ArrayList(it)) }
                    machines?.let { putParcelableArrayListExtra("machines", ArrayList(it)) }
                }
    }
}
