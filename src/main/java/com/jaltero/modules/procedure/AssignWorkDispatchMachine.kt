/*
 * Receives procedure ids, assignee ids and optional staff and machine lists through its launch
 * intent, shows machines and assignee staff in one adapter, lets the user re-pick staff on another
 * screen and submits the assignment. onCreate calls getParams, initView, initData and initClick in
 * that order. getParams must run before initData, which reads selectedProcedureIds, workMachines
 * and procedureId. assigneeStaffList is the shared state: the staff load fills it,
 * onActivityResult reconciles it, the assign button submits it and assignWorkCallback summarizes
 * it before returning CODE_ASSIGN_SUCCESS.
 */
package com.jaltero.modules.procedure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jaltero.BaseActivity
import com.jaltero.NewCoreApp
import com.jaltero.bean.BillAssigneeStaff
import com.jaltero.bean.MachineItem
import com.jaltero.modules.procedure.adapters.SimplerProductionDistributeAdapter
import com.jaltero.modules.procedure.entities.AssigneeStaffItem
import com.jaltero.modules.procedure.workers.AssignWorkWorker
import com.jaltero.modules.procedure.workers.ProcedureTasksWorker
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import kotlinx.android.synthetic.main.activity_assinwork_dispach_machine.*
import java.io.Serializable

class AssignWorkDispatchMachine : BaseActivity() {
    /**
     * Read from the "shareAssignees" extra and used as the procedure ids for loading staff,
     * opening the picker and assigning.
     */
    private var selectedProcedureIds: List<Long>? = null
    private var selectedPersonIds: List<Long>? = null
    private var workStaffs: List<BillAssigneeStaff>? = null
    /**
     * Stays 0 when the extra is absent. It is only used to fetch machines when none came with the
     * intent.
     */
    var procedureId: Long = 0

    private var workMachines:  List< MachineItem>? = null
    val worker : ProcedureTasksWorker by lazy { ProcedureTasksWorker(this) }
    val mAdapter : SimplerProductionDistributeAdapter by lazy { SimplerProductionDistributeAdapter(this) }
    val assignWorker : AssignWorkWorker by lazy { AssignWorkWorker(this) }
    private val procedureWorker by lazy { ProductionProcedureWorker(this) }

    companion object {
        /**
         * The keys used here must match those read in getParams. The lists are sent as
         * Serializable and cast back unchecked.
         */
        fun newIntent(context: Context, shareAssignees: List<Long>, assignees: List<Long>, procedureId: Long, workStaffs: List<BillAssigneeStaff>? = null,
                      workMachines : List< MachineItem>? = null) : Intent {
            val intent = Intent(context, AssignWorkDispatchMachine::class.java)

            intent.putExtra("shareAssignees", shareAssignees as Serializable)
            intent.putExtra("assignees", assignees as Serializable)
            intent.putExtra("procedureId", procedureId)
            workStaffs?.let {
                // Staff and machines are added only when non-null, so getParams reads null for a
                // list that was not passed.
                intent.putParcelableArrayListExtra("workStaffs", ArrayList(it))
            }
            workMachines?.let {
                intent.putParcelableArrayListExtra("workMachines", ArrayList(it))
            }
            return intent
        }

        /**
         * Request code for the staff picker, matched in onActivityResult.
         */
        val CODE_SELECTED_PERSON = 0
        /**
         * Used as the result code on success, so callers compare against 1 rather than RESULT_OK
         * (-1).
         */
        val CODE_ASSIGN_SUCCESS = 1
    }

    private val  assigneeStaffsLists = mutableListOf<AssigneeStaffItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_assinwork_dispach_machine)

        getParams()
        initView()
        initData()
        initClick()
    }

    fun initClick(){

        btAssign.setOnClickListener {
            // Sends selectedPersonIds with the current assigneeStaffList, and assignWorkCallback
            // handles the outcome.
            assignWorker?.assign(selectedProcedureIds, selectedPersonIds, assigneeStaffList, assignWorkCallback)
        }

        btSelectPerson.setOnClickListener {
            val assigneeList: MutableList<Long> = mutableListOf<Long>()
            for (i in assigneeStaffList){
                assigneeList.add(i.assigneeId!!)
            }

            // The picker gets the procedure ids and the workStaffs from the intent. Its selection
            // comes back through onActivityResult under CODE_SELECTED_PERSON.
            startActivityForResult(SelectAssignWorkPeopleActivity.newIntent(this, selectedProcedureIds!!, workStaffs), CODE_SELECTED_PERSON)
        }
    }

    fun getParams() {
        @Suppress("UNCHECKED_CAST")
        selectedProcedureIds = intent.getSerializableExtra("shareAssignees") as List<Long>
        selectedPersonIds = intent.getSerializableExtra("assignees") as List<Long>
        workStaffs = intent.getParcelableArrayListExtra("workStaffs")
        procedureId = intent.getLongExtra("procedureId", 0)
        workMachines= intent.getParcelableArrayListExtra("workMachines")
    }

    var assigneeStaffList: MutableList<AssigneeStaffItem> = mutableListOf()



    private fun  initData(){
        // Machines passed in the intent are used directly. Otherwise they are fetched by
        // procedureId, and a null or empty result leaves the adapter's machine data unset.
        workMachines?.let{ mAdapter.setMachineData(it) } ?:let {
            procedureWorker?.getMachine(procedureId){ ok, msg, data ->
                data?.let {
                    if(it.size>0) mAdapter.setMachineData(it)
                }
            }
        }

        // A null id list is sent as an empty list.
        assignWorker.getAssigneeStaffs(selectedProcedureIds ?: listOf()) { ok, msg, data ->
            if (ok) {
                // loading_view is shown both for an empty result and on failure. Only the failure
                // branch writes the message into errorTab.
                if (data.isNullOrEmpty()) {
                    loading_view.visibility = View.VISIBLE
                }

                // Keeps a mutable copy of the result, or an empty list when it is null, as the
                // list later reconciled and submitted.
                assigneeStaffList  = ((data?.toMutableList()) ?: mutableListOf<AssigneeStaffItem>())
                mAdapter.setData(data)
                mAdapter.notifyDataSetChanged()
            } else {
                loading_view.visibility = View.VISIBLE
                errorTab.text ="$msg"
            }
        }
    }

    private fun initView() {
        setSupportActionBar(selectPersonToolbar)
        val actionbar = supportActionBar
        actionbar!!.title = "分工"
        selectPersonToolbar.setNavigationOnClickListener {
            this.finish()
        }
        refresh_recycler_view.layoutManager = LinearLayoutManager(this)
        refresh_recycler_view.adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_SELECTED_PERSON && resultCode == android.app.Activity.RESULT_OK) {
            // The picker's selection replaces the list by assigneeId. Picked staff not present are
            // added first, then present staff not picked are removed. For example, A,B with B,C
            // picked becomes A,B,C and then B,C, and B keeps its existing object.
            val selectedPersonList : ArrayList<AssigneeStaffItem> = data?.getSerializableExtra("selectedPerson") as ArrayList<AssigneeStaffItem>

            // 新增
            for (i in selectedPersonList){
                var isinlist = false
                for (k in assigneeStaffList) // 检查是否存在
                {
                    if(k.assigneeId == i.assigneeId)
                    {
                        isinlist = true
                    }
                }
                if(!isinlist) assigneeStaffList.add(i)     // Add if not already in list
            }

            // 删除
            val tempRemoveList: MutableList<AssigneeStaffItem> = mutableListOf()
            for (i in assigneeStaffList)
            {
                var isinlist = false
                for (k in selectedPersonList) // 检查是否存在
                {
                    if(i.assigneeId == k.assigneeId)
                    {
                        isinlist = true
                    }
                }
                if(!isinlist) tempRemoveList.add(i)  // Add remove list
            }

             assigneeStaffList.removeAll(tempRemoveList)
            // loading_view is hidden only when staff remain. An empty selection leaves its
            // visibility unchanged.
            if(!assigneeStaffList.isEmpty()) loading_view.visibility = View.GONE

            mAdapter.setData(assigneeStaffList)
            mAdapter.notifyDataSetChanged()
        }

         super.onActivityResult(requestCode, resultCode, data)
    }

    private val assignWorkCallback = {ok: Boolean, msg: String? ->
        if (ok) {
           val chiefNames : StringBuilder = StringBuilder()

            // At most three names are shown. With five staff, the first three are joined by 、,
            // followed by 等 and the count 5.
            if(assigneeStaffList.size == 1){
                chiefNames.append(assigneeStaffList[0].assigneeName)
            }else  if(assigneeStaffList.size ==2){
                chiefNames.append(assigneeStaffList[0].assigneeName+"、"+assigneeStaffList[1].assigneeName)
            }else  if(assigneeStaffList.size >= 3){
                chiefNames.append(assigneeStaffList[0].assigneeName+"、"+assigneeStaffList[1].assigneeName+"、"+assigneeStaffList[2].assigneeName)
            }

            // selectedProcedureIds?.size gives the task count in the message.
            ToastUtil.show(NewCoreApp.instance, "成功将" + selectedProcedureIds?.size
                    + "个任务分工给"+chiefNames.toString()+""+
                    (if (assigneeStaffList.size > 3) "等" else "")+""+assigneeStaffList.size+'人')

            // The caller sees CODE_ASSIGN_SUCCESS, and this screen closes right away.
            setResult(CODE_ASSIGN_SUCCESS)
            finish()
        } else {
            // On failure the screen stays open and the worker's message is shown.
            ToastUtil.show(NewCoreApp.instance, "$msg")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both workers are unbound once the activity is destroyed.
        assignWorker?.unBind()
        procedureWorker?.unBind()
    }
}
