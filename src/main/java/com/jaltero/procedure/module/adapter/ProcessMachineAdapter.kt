/*
 * Binds a list of machines to rows, one row per machine. Each bound row shows the machine's name,
 * a state text, the buttons its state allows and an HH:MM:SS duration. Button taps are debounced
 * by DelayClick and sent to mOnClickButtonListener as the machine id plus a target state; the
 * record link sends the whole item instead. Every holder is kept in mVHlists when it is created,
 * so outside code can call setNewestTime on each holder with the seconds passed since loading.
 * update starts the time again from zero elapsed.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.ProcedureMachineItem

/**
 * The machines of a task with their state and how long they have been in it. Each row offers the
 * state changes its state allows (0 stopped, 1 debugging, 2 producing, 3 paused, 4 fault) and the
 * full operation log.
 */
class ProcessMachineAdapter(val context: Context?) : RecyclerView.Adapter<ProcessMachineAdapter.MachineViewHolder>() {
    /**
     * The adapter's own copy of the rows. A caller's list that changes after setData is not shown
     * until setData is called again.
     */
    private val listData = mutableListOf<ProcedureMachineItem>()
    /**
     * While this is null, every button tap is ignored. It is read at tap time, so it can be set
     * after the rows exist.
     */
    var mOnClickButtonListener: OnClickItemButtonListener? = null

    /** The bound rows, ticked by the facility layout's countdown. */
    val mVHlists = mutableListOf<MachineViewHolder>()

    fun setData(data: MutableList<ProcedureMachineItem>) {
        listData.clear()
        listData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * A holder is registered only when it is created, not when it is rebound. mVHlists therefore
     * grows with the number of holders RecyclerView creates, not with the item count.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MachineViewHolder =
            MachineViewHolder(parent).also { mVHlists.add(it) }

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: MachineViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class MachineViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.pd_item_process_machine, parent, false)) {
        private var itemValue: ProcedureMachineItem? = null

        init {
            // itemValue is read when the tap happens, so a recycled holder reports the machine it
            // is bound to now. Before the first bind it is null and the tap does nothing.
            DelayClick(itemView.findViewById(R.id.more_record)).onClick { itemValue?.let { mOnClickButtonListener?.onClickOpRecord(it) } }
            // This button is shown only in state 0 (see update) and moves the machine to
            // debugging.
            DelayClick(itemView.findViewById(R.id.debug_btn)).onClick { action(1) }
            // The same button pauses while producing and starts producing otherwise.
            DelayClick(itemView.findViewById(R.id.production_btn)).onClick { action(if (itemValue?.machineStatus == 2) 3 else 2) }
            // Shown for states 2 to 4. It sends state 0.
            DelayClick(itemView.findViewById(R.id.end_btn)).onClick { action(0) }
            // Shown for states 1 to 3. It sends state 4.
            DelayClick(itemView.findViewById(R.id.exception_btn)).onClick { action(4) }
        }

        private fun action(status: Int) {
            itemValue?.let { mOnClickButtonListener?.onMachineActionListener(it.machineId, status) }
        }

        fun update(value: ProcedureMachineItem) {
            itemValue = value
            itemView.findViewById<TextView>(R.id.name_text).text = value.machineName
            itemView.findViewById<TextView>(R.id.time_status_text).text = ProcedureMachineOperateRecordAdapter.statusText(value.machineStatus)
            // A null status matches none of the checks below, so all four buttons are hidden.
            val status = value.machineStatus
            itemView.findViewById<Button>(R.id.debug_btn).visibility = if (status == 0) View.VISIBLE else View.GONE
            itemView.findViewById<Button>(R.id.production_btn).apply {
                // For example, a paused machine (3) shows this button labelled 生产, and a tap sends
                // 2. While producing (2), the label is 暂停 and a tap sends 3.
                visibility = if (status in 1..4) View.VISIBLE else View.GONE
                text = if (status == 2) "暂停" else "生产"
            }
            itemView.findViewById<Button>(R.id.end_btn).visibility = if (status in 2..4) View.VISIBLE else View.GONE
            itemView.findViewById<Button>(R.id.exception_btn).visibility = if (status in 1..3) View.VISIBLE else View.GONE
            // Shows the stored continueTime alone, until the next tick adds the seconds that have
            // passed.
            setNewestTime(0)
        }

        /** Shows the time in the current state, seconds since the list was loaded added. */
        fun setNewestTime(elapsed: Long) {
            // A null continueTime counts as 0. Hours are not wrapped: 3725 shows 01:02:05 and
            // 90000 shows 25:00:00.
            val seconds = (itemValue?.continueTime ?: 0) + elapsed
            itemView.findViewById<TextView>(R.id.time_text).text =
                    String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }
    }

    interface OnClickItemButtonListener {
        fun onClickOpRecord(machine: ProcedureMachineItem)
        fun onMachineActionListener(machineId: Long?, status: Int)
    }
}
