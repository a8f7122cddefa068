/*
 * Shows machines in a RecyclerView, each row with a name, a status icon, the current work order's
 * quantities and up to three pending work orders. Items enter through addData, which appends and
 * redraws the whole list, and clear empties them. Binding goes to the holder's update, which
 * stores the row's item so the row click can pass it to mListener. The pending-orders button
 * expands and collapses its section locally, and every bind collapses it again.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.MachineTaskInfo
import kotlinx.android.synthetic.main.procedure_item_procedure_machine.view.*

class ProcedureMachinesAdapter(val context: Context) : RecyclerView.Adapter<ProcedureMachinesAdapter.ProcedureMachineViewHolder>() {

    // Receives row clicks; if it is null, clicks are ignored.
    var mListener: OnAdapterActionListener? = null

    // Backing list for getItemCount and update; only addData and clear change it.
    private val mListData = arrayListOf<MachineTaskInfo>()

    interface OnAdapterActionListener {
        fun onItemClick(value: MachineTaskInfo)
    }

    // Appends without removing duplicates, so the same list added twice shows each machine twice;
    // a null list leaves the data unchanged and triggers no refresh.
    fun addData(list: List<MachineTaskInfo>?) {
        if (list == null) {
            return
        }
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        mListData.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureMachineViewHolder {
        return ProcedureMachineViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    override fun onBindViewHolder(holder: ProcedureMachineViewHolder, position: Int) {
        holder.update(position)
    }

    // Inflates with attachToRoot false because RecyclerView attaches the row itself.
    inner class ProcedureMachineViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.procedure_item_procedure_machine, parent, false)) {
        /**
         * Set on each bind so the click handler, created once per holder, reports the item
         * currently shown rather than the first one bound.
         */
        var itemValue: MachineTaskInfo? = null

        init {
            // Toggles the expanded list of pending work orders
            itemView.itemMoreBill.setOnClickListener {
                if (itemView.itemMoreBill.isSelected) {
                    itemView.itemMoreBill.isSelected = false
                    itemView.moreBillLayout.visibility = View.GONE
                } else {
                    itemView.itemMoreBill.isSelected = true
                    itemView.moreBillLayout.visibility = View.VISIBLE
                }
            }
            // Registered once in init, so it reads itemValue when clicked instead of capturing a
            // value.
            DelayClick(itemView).onClick {
                mListener?.onItemClick(itemValue!!)
            }
        }

        /**
         * Fills every view from mListData at this position; position must be below getItemCount.
         */
        fun update(position: Int) {
            val value = mListData[position]
            itemValue = value
            itemView.nameTv.text = value.machineName
            // Status codes 0 to 4 each pick an icon.
            when (value.status) {
                0 -> itemView.statusIv.setImageResource(R.mipmap.ic_machine_status_stop)
                1 -> itemView.statusIv.setImageResource(R.mipmap.ic_machine_status_debug)
                2 -> itemView.statusIv.setImageResource(R.mipmap.ic_machine_status_production)
                3 -> itemView.statusIv.setImageResource(R.mipmap.ic_machine_status_pause)
                4 -> itemView.statusIv.setImageResource(R.mipmap.ic_machine_status_error)
            }
            // Shows quantity as jbkQuantity/totalQuantity of the current work order, each passed
            // through formatDecimal.
            itemView.numberTv.text = "${value.currentWorPt?.jbkQuantity.formatDecimal()}/${value.currentWorPt?.totalQuantity.formatDecimal()}"
            (itemView.findViewById<View>(R.id.redNumberTv) as TextView).text = value.currentWorPt?.productiveNum.formatDecimal()
            itemView.billTv.text = value.currentWorPt?.workOrderNumber

            // Recycled holders keep their last view state, so the toggle and the section are reset
            // here; otherwise a row could open already expanded from the item it showed before.
            itemView.moreBillLayout.visibility = View.GONE
            itemView.itemMoreBill.isSelected = false
            otherBillsLayout(value)
        }

        /**
         * Branches on pendingWorPtSize and reads that many entries from pendingWorPtList. For
         * example, a size of 5 shows the count 5 and fills the first three slots, a size of 2
         * fills slots one and two and hides slot three, and a size of 0 hides the whole section.
         */
        private fun otherBillsLayout(value: MachineTaskInfo) {
            if (value.pendingWorPtSize > 0) {
                itemView.billLayout.visibility = View.VISIBLE
                // The message embeds the pending count, not the number of slots shown.
                itemView.billCountTv.text = "该设备下还有${value.pendingWorPtSize}个生产任务"
                when {
                    // Any size of 3 or more shows only three slots.
                    value.pendingWorPtSize >= 3 -> {
                        itemView.bill1.visibility = View.VISIBLE
                        value.pendingWorPtList!![0].let {
                            itemView.billNoTv1.text = it.workOrderNumber
                            itemView.billNumberTv1.text = "${it.jbkQuantity.formatDecimal()}/${it.totalQuantity.formatDecimal()}"
                        }
                        itemView.bill2.visibility = View.VISIBLE
                        value.pendingWorPtList!![1].let {
                            itemView.billNoTv2.text = it.workOrderNumber
                            itemView.billNumberTv2.text = "${it.jbkQuantity.formatDecimal()}/${it.totalQuantity.formatDecimal()}"
                        }
                        itemView.bill3.visibility = View.VISIBLE
                        value.pendingWorPtList!![2].let {
                            itemView.billNoTv3.text = it.workOrderNumber
                            itemView.billNumberTv3.text = "${it.jbkQuantity.formatDecimal()}/${it.totalQuantity.formatDecimal()}"
                        }
                    }
                    value.pendingWorPtSize == 2 -> {
                        value.pendingWorPtList!![0].let {
                            itemView.billNoTv1.text = it.workOrderNumber
                            itemView.billNumberTv1.text = "${it.jbkQuantity.formatDecimal()}/${it.totalQuantity.formatDecimal()}"
                        }
                        itemView.bill2.visibility = View.VISIBLE
                        value.pendingWorPtList!![1].let {
                            itemView.billNoTv2.text = it.workOrderNumber
                            itemView.billNumberTv2.text = "${it.jbkQuantity.formatDecimal()}/${it.totalQuantity.formatDecimal()}"
                        }
                        itemView.bill3.visibility = View.GONE
                    }
                    value.pendingWorPtSize == 1 -> {
                        value.pendingWorPtList!![0].let {
                            itemView.billNoTv1.text = it.workOrderNumber
                            itemView.billNumberTv1.text = "${it.jbkQuantity.formatDecimal()}/${it.totalQuantity.formatDecimal()}"
                        }
                        itemView.bill2.visibility = View.GONE
                        itemView.bill3.visibility = View.GONE
                    }
                }
            } else {
                // A size of zero or less hides the whole pending-orders block, so the slot views
                // are left unchanged.
                itemView.billLayout.visibility = View.GONE
            }
        }
    }
}
