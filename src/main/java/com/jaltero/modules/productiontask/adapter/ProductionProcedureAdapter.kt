/*
 * Renders each production process task as a card in a RecyclerView list, with its assignees, QC
 * settings, outsourcing supplier, planned time and progress bars. The host activity calls
 * bindWorker and then setData with the tasks, staff-group map and settings. Each bind rebuilds a
 * nested ProductionDistributeAdapter for the task's assignees and hands it the worker and
 * selectMachineCallback. When a machine selection finishes, that callback writes the chosen
 * machines into the shared mStaffGroupMap entry and redraws the list. Card buttons open product,
 * dispatch, guidance and attachment screens, and the dispatch screen is started for a result.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Intent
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
import com.jaltero.bean.MachineItem
import com.jaltero.bean.ProcessTask
import com.jaltero.bean.StaffGroupItem
import com.jaltero.bean.SystemConfig
import com.jaltero.modules.productiontask.DispatchTaskActivityNew
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import java.io.Serializable
import java.math.BigDecimal

/**
 * mTaskStatus decides how the dispatch button behaves, and billId and title are passed on to the
 * dispatch screen.
 */
class ProductionProcedureAdapter(val context: AppCompatActivity,
                                 val mTaskStatus: Int = 0,
                                 val billId: Long = 0,
                                 val title: String = "",
                                 val systemConfig: SystemConfig? = null) : RecyclerView.Adapter<ProductionProcedureAdapter.ProcedureHolder>() {

    /**
     * Forwarded unchanged to every nested assignee adapter.
     */
    var procedureSetId: Long? = null;
    /**
     * Read when the process area is clicked, not when the row is bound, so a later setSystemConfig
     * call takes effect without a rebind.
     */
    var systemconfig: SystemConfig? = null;
    /**
     * Stays null until bindWorker is called; rows bound before that pass null to their nested
     * adapters.
     */
    private var worker: ProductionProcedureWorker? = null
    var mtasks: List<ProcessTask> = emptyList()
    /**
     * Set from setData's code argument and forwarded to each nested adapter; -1 when no code is
     * given.
     */
    var fromTag:Int = -1
    /**
     * Shared with the machine-selection callback, which writes the chosen machines into these
     * entries in place.
     */
    var mStaffGroupMap: HashMap<Long, StaffGroupItem> = hashMapOf()

    /**
     * Call before rows are bound, because each bind copies the current worker into a new nested
     * adapter.
     */
    fun bindWorker(worker: ProductionProcedureWorker) {
        this.worker = worker
    }

    /**
     * The dispatch screen is started with REFRESH_REQUEST so the host activity's onActivityResult
     * can tell its result apart.
     */
    companion object {
        val REFRESH_REQUEST = 10
        val SELECT_PRODUCTION_STAFF_REQEUST = 2
    }

    /**
     * Replaces every field in one call and redraws all rows; leaving out systemConfig resets it to
     * null.
     */
    fun setData(tasks: List<ProcessTask>, code:Int = -1, mStaffGroupMap: HashMap<Long, StaffGroupItem>, procedureSetId: Long?, systemConfig: SystemConfig? = null) {
        this.fromTag = code
        this.mtasks = tasks
        this.procedureSetId = procedureSetId
        this.mStaffGroupMap = mStaffGroupMap
        this.systemconfig = systemConfig
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, because the only reader is a click listener that reads the
     * field when clicked.
     */
    fun setSystemConfig(systemConfig: SystemConfig? = null){
        this.systemconfig = systemConfig
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureHolder {
        return ProcedureHolder(parent)
    }

    override fun getItemCount(): Int {
        return mtasks.size
    }

    /**
     * Every bind rebuilds the whole card, including its listeners and nested adapter.
     */
    override fun onBindViewHolder(holder: ProcedureHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Passed to each nested adapter, which calls it with a finished machine selection. Nothing
     * changes unless selectDone is true, the group id is found in mStaffGroupMap and data is not
     * empty. Example: with three machines and two of them checked, the group's machineStaffs gets
     * all three, and the assignee matching assigneeId gets only the two checked ones.
     */
    val selectMachineCallback: (selectDone: Boolean, data: List<MachineItem>,
                                staffGroupId: Long?, assigneeId: Int) -> Unit = { selectDone, data, staffGroupId, assigneeId ->

        if (selectDone) {
            staffGroupId?.let {
                val item_staffGroup = mStaffGroupMap.get(it)
                item_staffGroup?.let {
                    if (data.size > 0) {
                        val result = data[0].assignId
                        assigneeId?.let {
                            item_staffGroup.machineStaffs = data
                            // orEmpty lets a group with a null assignee list pass through without
                            // matches.
                            for (innerItem in item_staffGroup.assigneeInfobeans.orEmpty()) {

                                if (innerItem.assigneeId == assigneeId) {
                                    //这里的是设备数量 是选择出来的数量
                                    val checkedList: MutableList<MachineItem> = mutableListOf()
                                    for(item in data){
                                        if(item.isChecked)
                                            checkedList.add(item);
                                    }
                                    innerItem.setMachineValues(checkedList)
                                    // Runs once per matching assignee and rebinds every card,
                                    // which rebuilds each nested adapter from the updated data.
                                    notifyDataSetChanged()
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Because holders are recycled, update sets the visibility of every toggled view in both
     * branches so values from an earlier task do not remain.
     */
    inner class ProcedureHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_production_procedure_new, parent, false)) {


        fun update(position: Int) {

            //初始化QC人员名单
            val procedurePos = position
            var data = mtasks[procedurePos]
            if (data.assignees != null && data.assignees.size > 0) {
                val sb = StringBuilder()
                data.assignees.indices.forEach { i ->
                    sb.append(data.assignees[i].name)
                    if (i < data.assignees.size - 1) sb.append(",")
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvQcPerson).setText("")
            }
            // Names are joined with a comma only between entries, so two QC staff A and B show as
            // "A,B".
            if (data.qc_assignees != null && data.qc_assignees.size > 0) {

                val sb = StringBuilder()
                data.qc_assignees.indices.forEach { i ->
                    sb.append(data.qc_assignees[i].name)
                    if (i < data.qc_assignees.size - 1) sb.append(",")
                }
                itemView.findViewById<TextView>(R.id.tvQcPerson).setText(sb.toString())
            } else {
                itemView.findViewById<TextView>(R.id.tvQcPerson).setText("")
            }
            // need_qc equal to 1 shows the QC section and progress row, and the QC person line
            // appears only when at least one QC assignee exists.
            if(data.need_qc == 1){
                itemView.findViewById<android.widget.LinearLayout>(R.id.qc_layout).visibility =  View.VISIBLE
                itemView.findViewById<android.widget.RelativeLayout>(R.id.item_progress_2).visibility =  View.VISIBLE
                if(data.qc_assignees.size <= 0 ){
                    itemView.findViewById<android.widget.LinearLayout>(R.id.qcPersonlayout).visibility =  View.GONE
                }
                else{
                    itemView.findViewById<android.widget.LinearLayout>(R.id.qcPersonlayout).visibility =  View.VISIBLE
                }
            }
            else{
                itemView.findViewById<android.widget.RelativeLayout>(R.id.item_progress_2).visibility =  View.GONE
                itemView.findViewById<android.widget.LinearLayout>(R.id.qc_layout).visibility =  View.GONE
            }



            // The supplier text is blanked when there is no supplier, so a recycled card does not
            // keep a previous supplier's name.
            if (data.outsourcing == 1){
                itemView.findViewById<RelativeLayout>(R.id.item_outsourcing).visibility = View.VISIBLE
                if(data.supplier != null)
                    itemView.findViewById<TextView>(R.id.outsourcing_text).text = data.supplier.name
                else
                    itemView.findViewById<TextView>(R.id.outsourcing_text).text = ""
            }else{
                itemView.findViewById<RelativeLayout>(R.id.item_outsourcing).visibility = View.GONE
            }


            // The listener captures this row's task, and a click does nothing while systemconfig
            // is null.
            itemView.findViewById<LinearLayout>(R.id.item_process).setOnClickListener {
                if(systemconfig != null) {
                    val intent = Intent(context, ProcedureProductActivity::class.java)
                    intent.putExtra("state", mTaskStatus)
                    intent.putExtra("systemConfig", systemconfig)
                    intent.putExtra("products", data.productions as Serializable)
                    context.startActivity(intent)
                }
            }
            // These prompts appear only when the matching assignee list is empty.
            if(data.qc_assignees.size <= 0) {
                itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.VISIBLE
            }
            else{
                itemView.findViewById<TextView>(R.id.tvSelectQc).visibility = View.GONE
            }

            if(data.assignees.size <= 0) {
                itemView.findViewById<TextView>(R.id.tvAddPersonOrGroup).visibility = View.VISIBLE
            }
            else{
                itemView.findViewById<TextView>(R.id.tvAddPersonOrGroup).visibility = View.GONE
            }

            // The button stays visible only for status 1, where it re-dispatches this one task by
            // id with mode 1. Status 0 attaches a whole-bill dispatch with mode 0 but hides the
            // button, and any other status hides it.
            val btnAddPersonOrGroup :Button =  itemView.findViewById<Button>(R.id.btAddPersonOrGroup)
            btnAddPersonOrGroup.visibility = View.VISIBLE
            if(mTaskStatus == 0) {
                btnAddPersonOrGroup.visibility = View.GONE
                btnAddPersonOrGroup.text = "派发"
                btnAddPersonOrGroup.setOnClickListener {
                    context.startActivityForResult(DispatchTaskActivityNew.newIntent(context, billId, title,0), REFRESH_REQUEST)
                }
            }
            else if(mTaskStatus == 1){
                btnAddPersonOrGroup.visibility = View.VISIBLE
                btnAddPersonOrGroup.text = "重新派发"
                btnAddPersonOrGroup.setOnClickListener {
                    context.startActivityForResult(DispatchTaskActivityNew.newIntent(context, billId, title,1, data.id), REFRESH_REQUEST)
                }
            }
            else{
                btnAddPersonOrGroup.visibility = View.GONE
            }

            itemView.findViewById<Button>(R.id.btSelectQc).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvSelectMachineStatus).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tbTabSelectPerson).text = "工序负责人"
            // Shown as the plan start and end joined by "~", with no formatting of either value.
            itemView.findViewById<TextView>(R.id.tvTime).text = "${data.plan_start_time}~${data.plan_end_time}"


            // The QC plan row appears only for a non-empty plan name other than "无", so a missing
            // plan and a plan literally named "无" both hide it.
            if (data.qcPlan != null && data.qcPlan.name != null && data.qcPlan.name.length != 0) {
                var qc:String = "无";
                if(data.qcPlan!= null && data.qcPlan.name != null){
                    qc = data.qcPlan.name
                }

                if(!qc.equals("无")) {
                    itemView.findViewById<LinearLayout>(R.id.qcAssessmentlayout).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvQcPlan).text = data.qcPlan?.name
                }
                else {
                    itemView.findViewById<LinearLayout>(R.id.qcAssessmentlayout).visibility = View.GONE
                }
            }
            else{
               itemView.findViewById<LinearLayout>(R.id.qcAssessmentlayout).visibility = View.GONE
            }

            itemView.findViewById<RecyclerView>(R.id.recyclerViewofPersonInCharge).visibility = View.VISIBLE
            // A new nested adapter is created on every bind. It gets the task's assignees, or an
            // empty list when null, along with the procedure id, set id, fromTag, callback, task
            // id and outsourcing flag.
            val adapter = ProductionDistributeAdapter((context))

            adapter.bindWorker(worker)

            adapter.setData(data.assigneesInfo ?: ArrayList(),
                    mtasks[procedurePos].procedure.id,
                    procedureSetId,
                    fromTag,
                    selectMachineCallback,
                    data.id,
                    data.outsourcing
            )
            // The layout manager and adapter are both replaced on every bind, so the nested list
            // always matches the current task.
            itemView.findViewById<RecyclerView>(R.id.recyclerViewofPersonInCharge).layoutManager = LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(R.id.recyclerViewofPersonInCharge).adapter = adapter
            adapter.notifyDataSetChanged()

            itemView.findViewById<TextView>(R.id.item_name).text = data.procedure?.procedureName
            // The planned-production and planned-inspection labels both show maxIdeallyQty, and
            // each is formatted with a 0 argument.
            itemView.findViewById<TextView>(R.id.tvProductedCount).text = "计划生产·${DataFormatUtil.formatMoneyText(data.maxIdeallyQty?:null, 0)}"
            itemView.findViewById<TextView>(R.id.tvProductCount).text = "已生产：" + DataFormatUtil.formatMoneyText(data.jbkAmoun, 0)
            itemView.findViewById<TextView>(R.id.tvQcedCount).text = "已检验：" + DataFormatUtil.formatMoneyText(data.qualifiedQty, 0)
            itemView.findViewById<TextView>(R.id.tvCheckoutedCount).text = "计划检验·${DataFormatUtil.formatMoneyText(data.maxIdeallyQty?:null, 0)}"
            // The ×100 is applied before divide(divisor, roundingMode), which keeps that product's
            // scale, so with jbkAmoun 3 and maxIdeallyQty 8 the bar shows 38. A zero plan shows
            // 0.
            val tempProducted = if (data.maxIdeallyQty.signum() == 0) BigDecimal.ZERO else data.jbkAmoun.multiply(BigDecimal(100)).divide(data.maxIdeallyQty, BigDecimal.ROUND_HALF_EVEN)
            // The inspection bar uses the same percentage rule with qualifiedQty, so 5 qualified
            // out of a plan of 8 gives 500/8 = 62.5, which rounds half-even to 62. ProgressBar
            // clamps values above its max.
            val tempchecked = if (data.maxIdeallyQty.signum() == 0) BigDecimal.ZERO else data.qualifiedQty.multiply(BigDecimal(100)).divide(data.maxIdeallyQty, BigDecimal.ROUND_HALF_EVEN)
            itemView.findViewById<ProgressBar>(R.id.progressbarProducted).progress = tempProducted.toInt()
            itemView.findViewById<ProgressBar>(R.id.progressbarChecked).progress = tempchecked.toInt()

            // Opens a generic text screen with the task's comments, and the hint is given for when
            // there are none.
            itemView.findViewById<Button>(R.id.direct_btn).setOnClickListener {
                val intent = Intent(context, CommonTextActivity::class.java)
                intent.putExtra("title","任务指导")
                intent.putExtra("text",data.comments)
                intent.putExtra("hint","暂无任务指导")
                context.startActivity(intent)
            }
            // Passes the task's image list on as the attachment files.
            itemView.findViewById<Button>(R.id.image_btn).setOnClickListener {
                val intent = Intent(context, ShowAttachInfoActivity::class.java)
                intent.putExtra("attachFiles", data.image as Serializable)
                context.startActivity(intent)
            }
        }

    }
}
