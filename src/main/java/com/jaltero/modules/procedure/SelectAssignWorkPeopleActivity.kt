/*
 * Lets the user pick staff for one or more procedures and hands the chosen people back to the
 * caller as the activity result. The caller builds the Intent with newIntent. If that Intent
 * carries a preloaded staff list, onCreate groups it locally; otherwise the worker loads
 * candidates and staffsCb groups them. Either way the groups go into BillStaffsFragment, and
 * getAssigneeStaffs pre-selects ids through selectStaffCb. The fragment's select listener keeps
 * selectStaffs and the title current, and the add button returns that selection.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BaseActivity
import com.jaltero.bean.BillAssigneeStaff
import com.jaltero.bean.Staff
import com.jaltero.modules.comm.BillStaffsFragment
import com.jaltero.modules.comm.entities.BillGroupStaff
import com.jaltero.modules.procedure.entities.AssigneeStaffItem
import com.jaltero.modules.procedure.entities.CanSharePeopleBean
import com.jaltero.modules.procedure.workers.AssignWorkWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.activity_select_assign_work_people.*
import java.io.Serializable
import java.util.concurrent.TimeUnit

class SelectAssignWorkPeopleActivity : BaseActivity() {
    private val worker by lazy { AssignWorkWorker(this) }

    private val staffsFragment = BillStaffsFragment()
    private var selectStaffs: List<Staff>? = null

    /**
     * On success, each returned group becomes one BillGroupStaff in order, and any ungrouped staff
     * are appended as a final bucket with id -1. On failure the message is shown with a retry that
     * calls loadAssignees again.
     */
    private val staffsCb = { success: Boolean, msg: String?, beans: CanSharePeopleBean? ->
        if (success) {
            loading_view.dismiss()
            val data = mutableListOf<BillGroupStaff>()
            beans!!.run {
                if (!groups.isNullOrEmpty()) {
                    groups!!.map {
                        BillGroupStaff(it.id, it.groupName, it.staffs)
                    }.let {
                        data.addAll(it)
                    }
                }
                if (!staffs.isNullOrEmpty()) {
                    staffs.let {
                        BillGroupStaff(-1, "未分组", it)
                    }.let {
                        data.add(it)
                    }
                }
            }

            staffsFragment.setData(data)
        } else {
            loading_view.fail(msg!!) {
                worker.loadAssignees()
            }
        }
    }

    /**
     * Builds a list of assigneeIds and gives that same list to both selectedStaffIds and
     * originSelectIds. A null or empty result gives an empty selection, and a failure changes
     * nothing.
     */
    private val selectStaffCb = { success: Boolean, msg: String?, beans: List<AssigneeStaffItem>? ->
        if (success) {
            val staffs = mutableListOf<Long>()
            beans?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        staffs.add(it.assigneeId!!)
                    }
                }
            }

            staffsFragment.run {
                selectedStaffIds = staffs
                originSelectIds = staffs
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_assign_work_people)
        setSupportActionBar(toolbar2)
        toolbar2.setNavigationOnClickListener {
            finish()
        }

        // Starts at zero; the select listener below rewrites it whenever the selection changes.
        supportActionBar!!.title = "已选择0人"
        // commitNow attaches the fragment synchronously, before setData and the listener are
        // applied to it below.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, staffsFragment).commitNow()

        val workStaffs = intent.getParcelableArrayListExtra<BillAssigneeStaff>("workStaffs")

        val procedureIds = intent.getLongArrayExtra("procedureIds")
        if (workStaffs != null) {
            //构建数据
            val billGroupStaffs = mutableListOf<BillGroupStaff>()
            val groupNames = mutableMapOf<Long, String>()
            // A staff member in several groups is added to each of them. For example, staff A in
            // groups 1 and 2 appears in both lists. If an id shows up more than once, the last
            // name seen for it wins.
            val groupsStaffs = mutableMapOf<Long, ArrayList<Staff>>()
            val noGroupStaff = mutableListOf<Staff>()
            workStaffs.forEach {
                if (!it.groups.isNullOrEmpty()) {
                    it.groups!!.forEach { g ->
                        groupNames[g.id] = g.groupName!!
                        var staffs = groupsStaffs[g.id]
                        if (staffs == null) {
                            staffs = ArrayList()
                            groupsStaffs[g.id] = staffs
                        }
                        staffs.add(Staff(it.id, it.name))
                    }
                } else {
                    noGroupStaff.add(Staff(it.id, it.name))
                }
            }
            //遍历组名
            for (g in groupsStaffs.keys) {
                billGroupStaffs.add(BillGroupStaff(g, groupNames[g], groupsStaffs[g]))
            }

            if (noGroupStaff.isNotEmpty()) {
                billGroupStaffs.add(BillGroupStaff(-1, "未分组", noGroupStaff))
            }

            staffsFragment.setData(billGroupStaffs)
            loading_view.dismiss()
        } else {
            // The callback is bound before loading starts so that the result reaches staffsCb.
            worker.bind(staffsCb)
            worker.loadAssignees()
        }

        staffsFragment.setOnSelectListener { staffs ->
            run {
                supportActionBar!!.title = "已选择${staffs?.size ?: 0}人"
                selectStaffs = staffs
            }
        }

        // throttleFirst drops further taps within one second, so a quick double tap is handled
        // once.
        RxView.clicks(add_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (selectStaffs != null && selectStaffs!!.isNotEmpty()) {
                        val selectPersons = mutableListOf<AssigneeStaffItem>()
                        val assignees = mutableListOf<Long>()
                        selectStaffs!!.forEach {
                            // Both extras are written as Serializable lists. Each
                            // AssigneeStaffItem gets 0 and an empty list for its last two fields.
                            assignees.add(it.id as Long)
                            selectPersons.add(AssigneeStaffItem(it.id as Long, it.name, 0, ArrayList()))
                        }
                        val intent = Intent()
                        intent.putExtra("assignees", assignees as Serializable)
                        intent.putExtra("selectedPerson", selectPersons as Serializable)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        ToastUtil.show(this, "请选择员工")
                    }
                }
        // Runs on both the preloaded and the loaded path, so existing assignees are pre-selected
        // either way.
        worker.getAssigneeStaffs(procedureIds.asList(), selectStaffCb)

    }

    override fun onDestroy() {
        // Releases the worker binding before the activity is torn down.
        worker.unBind()
        super.onDestroy()
    }

    companion object {
        /**
         * The staff list is copied into an ArrayList for the parcel extra. When workStaffs is null
         * the extra is left out, which makes onCreate fetch candidates through the worker.
         */
        fun newIntent(
                context: Context,
                procedureIds: List<Long>,
                workStaffs: List<BillAssigneeStaff>?): Intent {
            val intent = Intent(context, SelectAssignWorkPeopleActivity::class.java)
            intent.putExtra("procedureIds", procedureIds.toLongArray())
            if (workStaffs != null) {
                intent.putParcelableArrayListExtra("workStaffs", ArrayList<BillAssigneeStaff>(workStaffs))
            }
            return intent
        }
    }
}
