/*
 * Shows one card per ProcessTask in a RecyclerView, with production staff, QC staff, outsourcing
 * supplier, plan times, QC plan and production and inspection progress, and starts related
 * activities from the card's buttons. setData supplies the task list and a map of StaffGroupItem
 * entries keyed by task id. Each bind reads that map, fills any missing entries from the task and
 * writes them back, so later binds and the click handlers see the same lists. fromTag picks either
 * a dispatch-editing layout, with staff and QC pickers started for result, or a read-only layout
 * whose button depends on mTaskStatus. Each card also builds a nested ProductionDistributeAdapter
 * that reports machine choices through selectMachineCallback.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Intent
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltero.activity.CommonTextActivity
import com.jaltero.activity.customer.ShowAttachInfoActivity
import com.jaltero.activity.task.ProcedureProductActivity
import com.jaltero.bean.Assignee
import com.jaltero.bean.MachineItem
import com.jaltero.bean.ProcessTask
import com.jaltero.bean.StaffGroupItem
import com.jaltero.bean.SystemConfig
import com.jaltero.modules.productiontask.DispatchTaskActivityNew
import com.jaltero.modules.productiontask.SelectBillStaffsActivity
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil

import java.io.Serializable
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * mTaskStatus chooses how the read-only branch sets up its button. billId and title are passed
 * only to DispatchTaskActivityNew. systemConfig is the starting value of systemconfig, which
 * setData can replace.
 */
class ProcedureAdapter(val context: AppCompatActivity,val mTaskStatus:Int=0,val billId:Long=0,val title:String="",systemConfig:SystemConfig?=null) : RecyclerView.Adapter<ProcedureAdapter.ProcedureHolder>() {
    /**
     * Request codes for startActivityForResult on the host activity, so results come back to that
     * activity's onActivityResult and not to this adapter.
     */
    companion object {
        val SELECT_PRODUCTION_STAFF_REQEUST = 2
        val REFRESH_REQUEST = 10
    }
    /**
     * Passed to the worker's machine lookup, to both staff pickers and to each nested adapter. It
     * stays null until setData sets it.
     */
    var procedureSetId:Long?=null
    var systemconfig:SystemConfig?=systemConfig
    /**
     * Stays null until bindWorker is called. Until then the ?. call in update skips the machine
     * lookup, and nested adapters are given null.
     */
    private var worker : ProductionProcedureWorker ?= null
    var mtasks:List<ProcessTask> = emptyList()
    /**
     * Stays -1 until setData sets it. Any value other than
     * DispatchTaskActivityNew.CODE_FROM_DISPATCHTASKACTIVITYNEW gives the read-only layout.
     */
    var fromTag:Int = -1
    /**
     * Keyed by task id. setData stores the caller's map itself, so entries that update adds or
     * changes are visible to the caller through the same map.
     */
    var mStaffGroupMap: HashMap<Long, StaffGroupItem> = HashMap()

    /**
     * Does anything only when refresh is true, an entry exists for assignId and at least one
     * machine was returned. The whole list goes into machineStaffs, but the assignee whose id
     * matches gets only the checked machines. Example: three machines with two checked, for
     * assignee 7, leaves three in machineStaffs and two on assignee 7's bean.
     */
    val selectMachineCallback: (Boolean, List<MachineItem>, Long?, Int) -> Unit = { refresh, selectedMachines, assignId, assigneeId ->
        if(refresh) {
            var staffGroupItem = mStaffGroupMap[assignId]
            if (staffGroupItem!=null&&selectedMachines.isNotEmpty()){
                var assignId = selectedMachines[0].assignId
                staffGroupItem.machineStaffs = selectedMachines
                // Expects assigneeInfobeans to be filled already; update sets it from the task
                // before it creates the nested adapter that calls back here.
                for(assigneeInfoBean in staffGroupItem.assigneeInfobeans!!){
                    if(assigneeInfoBean.assigneeId==assigneeId){
                        var temp:MutableList<MachineItem> = ArrayList()
                        for(machine in selectedMachines){
                            if(machine.isChecked)
                                temp.add(machine)
                        }
                        assigneeInfoBean.setMachineValues(temp)
                        // Rebinds every card, so each nested adapter is rebuilt from the updated
                        // map.
                        notifyDataSetChanged()
                    }
                }

            }
        }
    }

    /**
     * Doesn't notify the adapter; the caller must refresh the list after calling it. A null
     * systemConfig keeps the previous config, and code defaults to -1, which gives the read-only
     * layout.
     */
    public fun setData(tasks: List<ProcessTask>, code: Int =-1,mStaffGroupMap:HashMap<Long, StaffGroupItem>,procedureSetId:Long?,systemConfig:SystemConfig?=null){
        this.fromTag=code
        mtasks = tasks
        this.procedureSetId = procedureSetId
        this.mStaffGroupMap = mStaffGroupMap
        this.systemconfig=systemConfig?:this.systemconfig
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureHolder {
        return ProcedureHolder(parent)
    }

    override fun getItemCount(): Int {
        return mtasks.size
    }

    override fun onBindViewHolder(holder: ProcedureHolder, position: Int) {
        holder.update(position)
    }


    /**
     * update rebinds everything on each call. Click listeners set here replace the ones from the
     * holder's earlier position, because setOnClickListener keeps only one listener.
     */
    inner class ProcedureHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_production_procedure_new, parent, false)) {
        fun update(position: Int) {
            var task = mtasks[position]
            var staffGroupItem = mStaffGroupMap[task.id]
            var staffs:List<Assignee>?=null
            var qcstaffs:List<Assignee>?=null
            var machines:List<MachineItem>?=null
            var outsourcing:Int? = null
            // A cached entry wins over the task. A null list inside an existing entry becomes an
            // empty list, not the task's list. Example: an entry whose productionStaffs is null
            // gives an empty staffs, and task.assignees is not used.
            if(staffGroupItem!=null){
                if(staffGroupItem.productionStaffs==null)
                    staffs=ArrayList()
                else
                    staffs = staffGroupItem.productionStaffs
                if(staffGroupItem.qcStaffs==null)
                    qcstaffs=ArrayList()
                else
                    qcstaffs = staffGroupItem.qcStaffs
                if(staffGroupItem.machineStaffs==null)
                    machines=ArrayList()
                else
                    machines = staffGroupItem.machineStaffs
                outsourcing = staffGroupItem.outsourcing
            }else{
                // The new entry is stored right away, so the button handlers below find it by task
                // id.
                staffGroupItem = StaffGroupItem()
                mStaffGroupMap[task.id]=staffGroupItem
            }
            // anything not cached for this task yet is taken from the task itself
            if(outsourcing==null){
                outsourcing = task.outsourcing
                staffGroupItem.outsourcing = outsourcing
            }
            if(staffs==null){
                staffs=task.assignees
                staffGroupItem.productionStaffs = staffs
            }
            if(qcstaffs==null){
                qcstaffs=task.qc_assignees
                staffGroupItem.qcStaffs = qcstaffs
            }
            if(machines==null){
                machines=task.machines
                staffGroupItem.machineStaffs = machines
            }
            // Replaced from the task on every bind, unlike the staff and machine lists, which are
            // kept once cached.
            staffGroupItem.assigneeInfobeans=task.assigneesInfo
            if(staffs!=null&&staffs.isNotEmpty()) {
                val temp = StringBuilder()
                for(i in 0 until staffs.size){
                    temp.append(staffs[i].name)
                    if(i<staffs.size-1)
                        temp.append(",")
                }
            }else{
                itemView.findViewById<TextView>(R.id.tvQcPerson).text = ""
            }
            // Joins names with commas and no spaces; for example, two names A and B give "A,B".
            if(qcstaffs!=null&&qcstaffs.isNotEmpty()){
                val temp = StringBuilder()
                for(i in 0 until qcstaffs.size){
                    temp.append(qcstaffs[i].name)
                    if(i<qcstaffs.size-1)
                        temp.append(",")
                }
                itemView.findViewById<TextView>(R.id.tvQcPerson).text = temp.toString()
            }else{
                itemView.findViewById<TextView>(R.id.tvQcPerson).text = ""
            }
            // The QC person row appears when either the task or the cached list has QC staff, so
            // QC staff picked but not yet saved still show.
            if (task.need_qc == 1) {
                itemView.findViewById<LinearLayout>(R.id.qc_layout).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.item_progress_2).visibility = View.VISIBLE
                if(task.qc_assignees.size>0){
                    itemView.findViewById<LinearLayout>(R.id.qcPersonlayout).visibility= View.VISIBLE
                }else{
                    if(qcstaffs!!.size<=0){
                        itemView.findViewById<LinearLayout>(R.id.qcPersonlayout).visibility= View.GONE
                    }else{
                        itemView.findViewById<LinearLayout>(R.id.qcPersonlayout).visibility= View.VISIBLE
                    }
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.item_progress_2).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.qc_layout).visibility = View.GONE
            }
            // Reads the task's own outsourcing flag, not the cached value that is passed to the
            // pickers.
            if(task.outsourcing == 1) {
                itemView.findViewById<RelativeLayout>(R.id.item_outsourcing).visibility = View.VISIBLE
                if(task.supplier !=null){
                    itemView.findViewById<TextView>(R.id.outsourcing_text).text = task.supplier?.name
                }else{
                    itemView.findViewById<TextView>(R.id.outsourcing_text).text=""
                }
            }
            else{
                itemView.findViewById<RelativeLayout>(R.id.item_outsourcing).visibility = View.GONE
            }
            // The tap does nothing when no system config has been supplied.
            itemView.findViewById<LinearLayout>(R.id.item_process).setOnClickListener {
                if(systemconfig!=null){
                    var intent = Intent(context ,ProcedureProductActivity::class.java)
                    intent.putExtra("state",mTaskStatus)
                    intent.putExtra("systemConfig", systemconfig as Parcelable)
                    intent.putExtra("products", task.productions as Serializable)
                    context.startActivity(intent)
                }
            }

            // Dispatch-editing mode: both picker buttons are shown and a machine-availability
            // check runs.
            if(fromTag==DispatchTaskActivityNew.CODE_FROM_DISPATCHTASKACTIVITYNEW) {
                itemView.findViewById<Button>(R.id.btAddPersonOrGroup).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.btSelectQc).visibility = View.VISIBLE
                if(task.assignees.size>0){
                    itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.GONE
                }else{
                    itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.VISIBLE
                }
                itemView.findViewById<Button>(R.id.btSelectQc).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.tbTabSelectPerson).text = "选择工序负责人"
                worker?.getAvailableMachine(task.procedure.id, procedureSetId, emptyList()) { isSuc, errorMsg, assignMachines ->
                    if(mtasks.getOrNull(adapterPosition)?.id != task.id) return@getAvailableMachine
                    if(assignMachines==null || assignMachines.isEmpty()){
                        itemView.findViewById<TextView>(R.id.tvSelectMachineStatus).visibility = View.VISIBLE
                    }else{
                        itemView.findViewById<TextView>(R.id.tvSelectMachineStatus).visibility = View.GONE
                    }
                }
                itemView.findViewById<Button>(R.id.btAddPersonOrGroup).setOnClickListener({
                    // Staff already chosen are excluded from the picker. The cached list is used
                    // first, and the task's assignees only when no entry exists.
                    val excludeStaffIds=ArrayList<Long>()
                    val staffGroupItem = mStaffGroupMap[task.id]
                    if(staffGroupItem!=null) {
                        for (i in staffGroupItem.productionStaffs!!) {
                            excludeStaffIds.add(
                                    i.id
                            )
                        }
                    }else if (task.assignees != null) {
                        for (i in task.assignees) {
                            excludeStaffIds.add(
                                    i.id
                            )
                        }
                    }

                    // The production picker passes 0 and this request code, while the QC picker
                    // below passes 1 and the QC request code. Both carry task.id, so the result
                    // can be matched to a map entry.
                    context.startActivityForResult(
                            SelectBillStaffsActivity.newIntent(context,
                                    0,
                                    task.procedure.id,
                                    procedureSetId,
                                    task.type,
                                    excludeStaffIds,
                                    task.id,
                                    outsourcing
                            ),
                            SELECT_PRODUCTION_STAFF_REQEUST)
                })
            }else{
                // Read-only mode: the hint texts appear only when the task itself has no QC staff
                // or no assignees.
                if(task.qc_assignees.size>0){
                        itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.GONE
                }else{
                        itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.VISIBLE
                }
                if(task.assignees.size>0){
                        itemView.findViewById<TextView>(R.id.tvAddPersonOrGroup).visibility = View.GONE
                }else{
                        itemView.findViewById<TextView>(R.id.tvAddPersonOrGroup).visibility = View.VISIBLE
                }

                itemView.findViewById<Button>(R.id.btAddPersonOrGroup).visibility = View.VISIBLE
                // Status 0 hides the button but still gives it a dispatch listener with mode 0.
                // Status 1 shows it for re-dispatch of this task id. Any other status hides it.
                if( mTaskStatus==0) {
                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).visibility = View.GONE
                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).text = "派发"
                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).setOnClickListener({
                        context.startActivityForResult(
                                DispatchTaskActivityNew.newIntent(context, billId,title,0),
                         REFRESH_REQUEST)
                    })
                }else if(mTaskStatus ==1 ) {
                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).visibility = View.VISIBLE
                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).text = "重新派发"
                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).setOnClickListener({
                        context.startActivityForResult(
                                DispatchTaskActivityNew.newIntent(context, billId,title,1,task.id),
                                REFRESH_REQUEST)
                    })

                }else {

                    itemView.findViewById<Button>(R.id.btAddPersonOrGroup).visibility = View.GONE
                }


                // The QC picker button is hidden here, so its listener set below can only be
                // reached in dispatch mode.
                itemView.findViewById<Button>(R.id.btSelectQc).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvSelectMachineStatus).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tbTabSelectPerson).text = "工序负责人"
            }
            // The plan start and end strings are joined with "~" and shown as they are.
            itemView.findViewById<TextView>(R.id.tvTime).text = task.plan_start_time + "~" + task.plan_end_time
            // The QC plan row is hidden when the plan is null, its name is empty, or its name is
            // the literal "无".
            if(task.qcPlan!=null&& !task.qcPlan?.name.isNullOrEmpty()&&task.qcPlan?.name !="无") {
                itemView.findViewById<LinearLayout>(R.id.qcAssessmentlayout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvQcPlan).text = task.qcPlan?.name
            }else{
                itemView.findViewById<LinearLayout>(R.id.qcAssessmentlayout).visibility = View.GONE
            }
            itemView.findViewById<Button>(R.id.btSelectQc).setOnClickListener({
                val excludeStaffIds=ArrayList<Long>()
                val staffGroupItem = mStaffGroupMap[task.id]
                if(staffGroupItem!=null) {
                    for (i in staffGroupItem.qcStaffs!!) {
                        excludeStaffIds.add(
                                i.id
                        )
                    }
                }else if (task.qc_assignees != null) {
                    for (i in task.qc_assignees) {
                        excludeStaffIds.add(
                                i.id
                        )
                    }
                }

                context.startActivityForResult(
                        SelectBillStaffsActivity.newIntent(context,
                                1,
                                task.procedure.id,
                                procedureSetId,
                                task.qc_assignee_type,
                                excludeStaffIds,
                                task.id,
                                outsourcing
                        ),
                        DispatchTaskActivityNew.SELECT_QC_STAFF_REQUEST)
            })


            itemView.findViewById<RecyclerView>(R.id.recyclerViewofPersonInCharge).visibility            = View.VISIBLE
            // A new nested adapter is made on every bind. It gets the task's assignee info,
            // fromTag, the task id and selectMachineCallback, which looks up mStaffGroupMap by its
            // third argument.
            var costomAdapter = ProductionDistributeAdapter(context)
            costomAdapter.bindWorker(worker)
            val machineStaffs= staffGroupItem.machineStaffs
            val assigneeInfoBeans = staffGroupItem.assigneeInfobeans
            costomAdapter.setData(assigneeInfoBeans?: ArrayList(),mtasks[position].procedure.id,procedureSetId,fromTag,selectMachineCallback,task.id,task.outsourcing)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewofPersonInCharge).layoutManager = LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewofPersonInCharge).adapter = costomAdapter
            costomAdapter.notifyDataSetChanged()

            itemView.findViewById<TextView>(R.id.item_name).text = task.procedure?.procedureName
            // Planned production and planned inspection both show maxIdeallyQty.
            itemView.findViewById<TextView>(R.id.tvProductedCount).text = "计划生产·${DataFormatUtil.formatMoneyText(task.maxIdeallyQty, 0)}"
            itemView.findViewById<TextView>(R.id.tvProductCount).text = "已生产：${DataFormatUtil.formatMoneyText(task.qualifiedQty, 0)}"
            itemView.findViewById<TextView>(R.id.tvQcedCount).text = "已检验：${DataFormatUtil.formatMoneyText(task.jbkAmoun, 0)}"
            itemView.findViewById<TextView>(R.id.tvCheckoutedCount).text = "计划检验·${DataFormatUtil.formatMoneyText(task.maxIdeallyQty, 0)}"
            // Each ratio is divided to DECIMAL64 precision, whatever the dividend's scale. Example:
            // qualifiedQty 30 divided by 40 gives 0.75, which gives 75. A zero maxIdeallyQty
            // shows as 0.
            var ta = if(task.maxIdeallyQty.signum()==0) BigDecimal.ZERO else task.qualifiedQty.divide(task.maxIdeallyQty, MathContext.DECIMAL64).multiply(BigDecimal(100))
            var tb = if(task.maxIdeallyQty.signum()==0) BigDecimal.ZERO else task.jbkAmoun.divide(task.maxIdeallyQty, MathContext.DECIMAL64).multiply(BigDecimal(100))
            // toInt drops the fraction. For example, 2 of 3 gives 66.666…, which shows as 66.
            itemView.findViewById<ProgressBar>(R.id.progressbarProducted).progress = ta.toInt()
            itemView.findViewById<ProgressBar>(R.id.progressbarChecked).progress = tb.toInt()
            // Opens the task's guidance text. The hint extra is passed along with it for the text
            // screen to use.
            itemView.findViewById<Button>(R.id.direct_btn).setOnClickListener {
                var intent = Intent(context, CommonTextActivity::class.java)
                intent.putExtra("title", "任务指导")
                intent.putExtra("text",task.comments)
                intent.putExtra("hint","暂无任务指导")
                context.startActivity(intent)
            }

            // The attachment list is passed as a Serializable extra.
            itemView.findViewById<Button>(R.id.image_btn).setOnClickListener {
                var intent = Intent(context, ShowAttachInfoActivity::class.java)
                intent.putExtra("attachFiles",task.image as Serializable)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Must be called before cards are bound. Cards bound earlier keep a null worker in their
     * nested adapters and skip the machine lookup until they are bound again.
     */
    fun bindWorker(worker: ProductionProcedureWorker) {
        this.worker = worker
    }
}
