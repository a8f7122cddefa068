/*
 * Lists assignee staff rows and lets each row pick machines from one shared machine list through a
 * single reusable dialog. setMachineData supplies the machines, and setData supplies the staff and
 * wires the dialog's list and buttons through initBatchRecyclerView, so both are needed before a
 * row's picker works. Tapping a row's machine label runs showDialog, which checks the machines
 * that row already holds and records the row's id in the shared MachineListAdapter. The confirm
 * button reads the checked machines back from that adapter, stores them on the staff row whose id
 * matches, and redraws the list.
 */
package com.jaltero.modules.procedure.adapters

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltero.bean.MachineItem
import com.jaltero.modules.procedure.entities.AssigneeStaffItem
import com.jaltero.modules.productiontask.adapter.MachineListAdapter
import com.jaltero.newcore.R

class SimplerProductionDistributeAdapter(
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var itemClickListener: OnItemClickListener
    var assigneeStaffDatas: List<AssigneeStaffItem> = mutableListOf()
    private var listener: OnSelectChangeListenr? = null
     /**
      * One machine adapter serves every row; the staff being edited is held in its assigneeId,
      * which showDialog sets and the confirm button reads.
      */
     val mAdater: MachineListAdapter by lazy {
        MachineListAdapter(context)
    }

    /**
     * Makes a shallow copy of the list, so the staff items stay shared with the caller and get
     * their machineValues replaced in place. The dialog is rewired on every call, and the
     * RecyclerView is not notified here.
     */
    fun setData(groups: List<AssigneeStaffItem>?) {
        assigneeStaffDatas = groups?.toMutableList() ?: mutableListOf()
        initBatchRecyclerView()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PersonHolder(
            LayoutInflater.from(
                context
            ).inflate(
                R.layout.rv_item_person,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return assigneeStaffDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PersonHolder).updatePersonHolder(position)
    }

    inner class PersonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun updatePersonHolder(position: Int) {
            val item = assigneeStaffDatas[position]

            // The picker is offered only once setMachineData has supplied machines; clearing the
            // listener in the else branch keeps a recycled row from opening the dialog for an item
            // it no longer shows.
            if (machineList.isNotEmpty() ){
                itemView.findViewById<TextView>(R.id.tvAddMachine).text = "选择设备"
                itemView.findViewById<TextView>(R.id.tvAddMachine).setOnClickListener {
                    showDialog(item.assigneeId,item.machineValues)
                }
            }else{
                itemView.findViewById<TextView>(R.id.tvAddMachine).text = "无可选设备"
                itemView.findViewById<TextView>(R.id.tvAddMachine).setOnClickListener(null)
            }

            // Puts the separator between names and none after the last, so A, B, C gives A、B、C.
            // The layout is hidden when there are no machines, so a recycled view shows no old
            // names.
            if (!item.machineValues.isNullOrEmpty()) {
                val stringBuilder = StringBuilder()
                item.machineValues.forEachIndexed { index, machineItem ->
                    if (index < item.machineValues.size - 1) {
                        stringBuilder.append(machineItem.name + "、")
                    } else stringBuilder.append(machineItem.name)
                }
                itemView.findViewById<TextView>(R.id.machineNames).text = stringBuilder.toString()
                itemView.findViewById<LinearLayout>(R.id.machineLayout).visibility = View.VISIBLE
            } else {
                itemView.findViewById<LinearLayout>(R.id.machineLayout).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tvInfo).text = item.assigneeName
        }
    }

    interface OnSelectChangeListenr {
        fun onSelectChange(selectCount: Int, selectPersonIds: String)
    }


    interface OnItemClickListener {
        fun onItemClick(selectPersonIds: List<Long>)
    }

    fun setOnSelectChangeListenr(listener1: OnSelectChangeListenr) {
        this.listener = listener1
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    private val selectMachineDialog by lazy {
        Dialog(
            context,
                R.style.CenterDialog
        )
    }

    val selectMachineDialogRoot by lazy {
        LayoutInflater.from(context).inflate(R.layout.activity_diapatch_machine, null) as LinearLayout
    }
    var machineList: List<MachineItem> = emptyList()
    /**
     * Unchecks every machine, then checks those whose id is in this staff's list: with machines 1,
     * 2, 3 and a list holding 2, only 2 stays checked. The reset is needed because the same
     * MachineItem objects serve every row. A null staff id reaches the machine adapter as 0.
     */
    fun showDialog(staffId: Long?, assigneeMachinelist: List<MachineItem>) {
        selectMachineDialog.setContentView(selectMachineDialogRoot)
        machineList.forEach { bean ->
            bean.isChecked = false
            assigneeMachinelist.forEach {
                if (bean.id==it.id)
                    bean.isChecked = true
            }
        }
        mAdater.setData(machineList, staffId?.toInt() ?: 0)
        mAdater.notifyDataSetChanged()


        // Centres the dialog at 80% of the screen width, e.g. 864 px on a 1080 px wide screen.
        val window: Window = selectMachineDialog.window
        window.setGravity(Gravity.CENTER)
        val layoutParams =
            window.attributes
        layoutParams.x = 0
        layoutParams.y = 0
        val d = context.resources.displayMetrics
        layoutParams.width = (d.widthPixels * 0.8).toInt() // 宽度按屏幕大小的0.8
        // measure(0, 0) passes unspecified measure specs, so the dialog takes the content's
        // natural height.
        selectMachineDialogRoot.measure(0, 0)
        layoutParams.height = selectMachineDialogRoot.measuredHeight
        layoutParams.alpha = 9f
        window.attributes = layoutParams
        selectMachineDialog.show()


    }




    /**
     * Attaches the shared adapter with id -1 before any staff row is chosen; each call sets the
     * button listeners again, replacing the earlier ones.
     */
    fun initBatchRecyclerView() {
        selectMachineDialogRoot.findViewById<RecyclerView>(R.id.recyclerViewOfMachine).layoutManager =
            LinearLayoutManager(context)
        selectMachineDialogRoot.findViewById<RecyclerView>(R.id.recyclerViewOfMachine).adapter = mAdater
        mAdater.setData(machineList,-1)

        selectMachineDialogRoot.findViewById<TextView>(R.id.btCancel).setOnClickListener {
            selectMachineDialog.dismiss()
        }
        // Confirm builds new MachineItem copies tagged with the edited staff id and gives them to
        // the staff row whose id, cut to Int, equals that id. The list is redrawn once for each
        // such match.
        selectMachineDialogRoot.findViewById<TextView>(R.id.btSure).setOnClickListener {
            selectMachineDialog.dismiss()
            val tempMachineList = mutableListOf<MachineItem>()
            mAdater.getDatalist().forEach {
                if (it.isChecked)
                    tempMachineList.add(MachineItem(it.id,it.name,mAdater.assigneeId))
            }

            assigneeStaffDatas.forEach {
                if (it.assigneeId?.toInt() == mAdater.assigneeId){
                    it.machineValues=tempMachineList
                    notifyDataSetChanged()
                }
            }

        }

    }

    /**
     * Stores the machines offered to every row and redraws the rows so their picker labels follow.
     * The dialog's empty text is shown only when the list is empty.
     */
    fun setMachineData(list: List<MachineItem>) {
        machineList = list
        notifyDataSetChanged()
        if (list.isEmpty()) {
            selectMachineDialogRoot.findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
        } else {
            selectMachineDialogRoot.findViewById<TextView>(R.id.empty_text).visibility = View.GONE
        }
    }
}
