/*
 * Shows one row per assignee with the assignee's name, the names of machines already assigned, and
 * an add-machine button, and lets the user pick machines for that assignee in a centered dialog.
 * The bound worker must be set with bindWorker before setData, because setData asks that worker
 * for the available machines. The add button appears only once that lookup has returned at least
 * one machine and fromTag matches the dispatch screen code; an outsourcing flag of 1 hides it. All
 * rows share one lazily built dialog and one MachineListAdapter, and the confirm or cancel buttons
 * report the picked list, task id and assignee id through the callback given to setData.
 */
package com.jaltero.modules.productiontask.adapter

import android.app.Dialog
import android.content.Context
import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.jaltero.bean.AssigneeInfoBean
import com.jaltero.bean.MachineItem
import com.jaltero.modules.productiontask.DispatchTaskActivityNew
import com.jaltero.modules.productiontask.worker.ProductionProcedureWorker
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.rv_item_person.view.*

class ProductionDistributeAdapter(val context:Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Row source; setData replaces this reference instead of copying into it, so getItemCount
    // follows the caller's list.
    var assigneeinfoList = mutableListOf<AssigneeInfoBean>()
    // Stays -1 until setData and is only compared against
    // DispatchTaskActivityNew.CODE_FROM_DISPATCHTASKACTIVITYNEW.
    var fromTag =-1
    lateinit var itemClickListener: OnItemClickListener
    var worker: ProductionProcedureWorker? = null
    // Rows only check whether this list is empty, to decide if the add-machine button can appear.
    var machinesList= mutableListOf<MachineItem>()
    private var processure_id:Long? = null
    private var listener:OnSelectChangeListenr? = null
    private var procedureSetId:Long? = null
    private var protaskid:Long? = null
    // A value of 1 hides the add button and makes a tap show a toast instead of opening the
    // dialog.
    private var outsourcing = 0
    // 生成一个新的对话框
    private val selectMachineDialog by lazy {
        Dialog(context, R.style.CenterDialog)
    }
    private val mHeaderViews: SparseArrayCompat<View> by lazy {
        SparseArrayCompat<View>()
    }
    // 获取对话框的根布局
    val selectMachineDialogRoot by lazy {
        LayoutInflater.from(context)
                .inflate(
                        R.layout.activity_diapatch_machine,
                        null
                ) as LinearLayout
    }
    // Holds data for whichever assignee opened the dialog last, which is why the button callbacks
    // read assigneeId from it.
    val mAdapter by lazy {
        MachineListAdapter(context)
    }
    // Arguments are: confirmed or cancelled, the dialog adapter's machine list, the task id, and
    // the assignee id.
    private var selectMachineCallback: ((Boolean,List<MachineItem>, Long?, Int) -> Unit)? =null


    // Wires the dialog before starting the machine lookup, so the buttons work however fast the
    // worker answers.
    fun setData(
                groups: MutableList<AssigneeInfoBean>,
                processure_id: Long?,
                procedureSetId:Long?,
                fromTag: Int,
                selectMachineCallback: ((Boolean,List<MachineItem>, Long?, Int) -> Unit)? = null ,
                protaskid:Long? =null,
                outsourcing:Int
                ) {
        this.assigneeinfoList = groups
        this.processure_id = processure_id
        this.fromTag = fromTag
        this.selectMachineCallback = selectMachineCallback
        this.protaskid = protaskid
        this.outsourcing = outsourcing
        this.procedureSetId = procedureSetId
        initRecyclerView()
        getMachineData()

    }

    // Does nothing when no worker is bound; processure_id must be non-null by then. The result is
    // appended and the whole list is redrawn so every row can re-check the button.
    private fun getMachineData(){
       worker?.let {
           it.getAvailableMachine(processure_id!!,procedureSetId) { success, errMsg, machineItems ->
               machinesList.addAll(machineItems?: listOf())
               notifyDataSetChanged()
           }
       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PersonHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_person,parent,false))
    }

    override fun getItemCount(): Int {
        return assigneeinfoList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PersonHolder).updatePersonHolder(position)
    }



    fun setOnSelectChangeListenr(listener: OnSelectChangeListenr){
        this.listener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.itemClickListener = listener
    }

    inner class PersonHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        fun updatePersonHolder(position:Int){
            // This visibility can still be overridden further down when outsourcing is 1.
            if (fromTag == DispatchTaskActivityNew.CODE_FROM_DISPATCHTASKACTIVITYNEW && machinesList.isNotEmpty()){
                itemView.tvAddMachine.visibility = View.VISIBLE
            } else {
                itemView.tvAddMachine.visibility = View.GONE
            }
            val assigneeInfoBean = assigneeinfoList[position]
            itemView.tvInfo.text = assigneeInfoBean.assigneeName
                    // Names are joined with "、" and none follows the last, so machines A, B and C
                    // show "A、B、C".
                    if (assigneeInfoBean.machineValues!=null && assigneeInfoBean.machineValues!!.size>0){
                        itemView.machineLayout.visibility = View.VISIBLE
                        val sb = StringBuilder()
                        assigneeInfoBean.machineValues?.let {
                            it.forEachIndexed { index, item ->
                                if (index<it.size-1) {
                                    sb.append("${item.name}、")
                                }
                                else {
                                    sb.append("${item.name}")
                                }
                            }
                        }
                       itemView.machineNames.text = sb.toString()
                    }else{
                        itemView.machineLayout.visibility = View.GONE
                    }

           if (outsourcing == 1){
               itemView.tvAddMachine.visibility = View.GONE
           }
           // Holders are recycled, so the listener is set on every bind to capture this row's
           // bean.
           itemView.tvAddMachine.setOnClickListener {
               if (outsourcing != 1){
                   showDialog(assigneeInfoBean.machineValues?: listOf(),assigneeInfoBean.assigneeId)
               }else{
                   Toast.makeText(context, "委外不可选择设备", Toast.LENGTH_SHORT).show()
               }
           }
        }
    }

    interface OnItemClickListener{
        fun onItemClick(selectPersonIds:List<Long>)
    }

    interface OnSelectChangeListenr{
        fun onSelectChange(selectCount:Int,selectPersonIds:String)
    }


    // Data and show() run in the worker callback, while the window layout below is applied at once
    // when this method is called.
    fun showDialog(selectedMachines: List<MachineItem>, assigneeId :Int){
        worker?.getAvailableMachine(processure_id!!,procedureSetId,selectedMachines){success, errMsg, machineItems ->
            selectMachineDialogRoot.findViewById<RecyclerView>(R.id.recyclerViewOfMachine).adapter = mAdapter
            mAdapter.setData(machineItems?: listOf(),assigneeId)
            mAdapter.notifyDataSetChanged()
            selectMachineDialog.show()
        }
        // 设置布局
        selectMachineDialog.setContentView(selectMachineDialogRoot)
        val dialogWindow = selectMachineDialog.window
        // 设置对话框的位置：中间
        dialogWindow.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0

        // 设置宽度
        val dm = context.resources.displayMetrics
        // On a 1080-pixel-wide screen this gives 864 pixels.
        lp.width = (dm.widthPixels * 0.8).toInt() // 外层是屏幕宽度的80%

        // 根据子View的高度决定最外层View的高度
        selectMachineDialogRoot.measure(0, 0)
        lp.height = selectMachineDialogRoot.measuredHeight

        // 设置窗口透明度:0~1，0：全透明，1：不透明
        lp.alpha = 9.0f

        // 将属性设置给窗口
        dialogWindow.attributes = lp

    }

    // Runs on every setData, resetting the layout manager and the button listeners.
    fun initRecyclerView(){
        selectMachineDialogRoot.findViewById<RecyclerView>(R.id.recyclerViewOfMachine)
                .layoutManager = LinearLayoutManager(context)


        selectMachineDialogRoot
                .findViewById<TextView>(R.id.btCancel)
                .setOnClickListener {
                    selectMachineDialog.dismiss()
                    // Cancel still fires the callback, with false, passing the adapter's current
                    // list.
                    selectMachineCallback?.invoke(false,mAdapter.datalist,protaskid,mAdapter.assigneeId)
                }
        selectMachineDialogRoot
                .findViewById<TextView>(R.id.btSure)
                .setOnClickListener {
                    selectMachineDialog.dismiss()
                    selectMachineCallback?.invoke(true,mAdapter.datalist,protaskid,mAdapter.assigneeId)
                }
    }

    // Must come before setData, since getMachineData and showDialog only run through this worker.
    fun bindWorker(worker: ProductionProcedureWorker?) {
        this.worker = worker
    }
}
