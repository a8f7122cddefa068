/*
 * Shows staff being assigned work, one row each with a name, a delete icon and a flow of machine
 * chips. The adapter owns a mutable list that setData fills. Row delete icons, long presses and
 * chip deletions edit that list in place, so getItemBean returns the edited items. Each bind
 * stores the row position as a tag on its views. The listeners, created once per holder, read that
 * tag to find their item.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.AssigneeStaffItem
import com.jaltero.procedure.module.view.MachineView
import com.nex3z.flowlayout.FlowLayout

/**
 * 分配当中的员工列表
 */
class DivideWorkAdapter(val context: Context) : RecyclerView.Adapter<DivideWorkAdapter.ItemViewHolder>() {
    /**
     * Backing list created lazily; setData and every delete path mutate this same instance.
     */
    internal val mDataList: MutableList<AssigneeStaffItem> by lazy {
        mutableListOf<AssigneeStaffItem>()
    }
    // 点击添加机器时的回调
    var onAddMachineClick: ((Int) -> Unit)? = null
    // 点击删除选中的员工
    var onDeletStaffClick: ((AssigneeStaffItem) -> Unit)? = null
    // 传进来的原始的值
    var originStaffIds: List<Long> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Null or empty input is ignored and the current rows stay, e.g. setData(emptyList()) after
     * three staff still shows those three; a non-empty list replaces all rows.
     */
    fun setData(dataList: List<AssigneeStaffItem>?) {
        if (dataList == null) {
            return
        }
        if (!dataList.isEmpty()) {
            mDataList.clear()
            mDataList.addAll(dataList)
            notifyDataSetChanged()
        }
    }

    /**
     * 获取所选择的员工和机器
     */
    fun getItemBean(position: Int): AssigneeStaffItem? {
        // Out-of-range positions give null, e.g. with three items position 3 or -1 returns null.
        if (position in 0..(mDataList.size - 1)) {
            return mDataList[position]
        }
        return null
    }

    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_item_divide_work, parent, false)) {
        init {
            itemView.findViewById<TextView>(R.id.tvAddMachine).setOnClickListener {
                // The tag holds the position from the last bind; a missing or non-Int tag makes
                // the click do nothing.
                val position = it.tag as? Int
                position?.let {
                    onAddMachineClick?.invoke(position)
                }
            }
            itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                val position = it.tag as? Int
                if (position != null && position in 0..(mDataList.size - 1)) {
                    // 只有设置了回调时才会从列表中移除
                    onDeletStaffClick?.invoke(mDataList.removeAt(position))
                    notifyItemRemoved(position)
                    // The full refresh rebinds every row, so rows after the removed one get their
                    // shifted position tags.
                    notifyDataSetChanged()
                }
            }
            itemView.setOnLongClickListener {
                val position = it.tag as? Int
                if (position != null && position in 0..(mDataList.size - 1)) {
                    onDeletStaffClick?.invoke(mDataList.removeAt(position))
                    notifyItemRemoved(position)
                    notifyDataSetChanged()
                    // The long press is consumed only when a row was removed; otherwise false lets
                    // it pass on.
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }
        }

        fun update(position: Int) {
            val itemBean = mDataList[position]
            itemView.findViewById<TextView>(R.id.tvStaffName).text = itemBean.assigneeName
            // Views are recycled, so the previous item's chips are cleared before this item's
            // machines are added.
            itemView.findViewById<FlowLayout>(R.id.flowLayout).removeAllViews()
            // Staff in originStaffIds get an invisible, disabled delete icon and a disabled row;
            // others get both re-enabled, since a recycled view may carry the opposite state.
            if (originStaffIds.contains(itemBean.assigneeId)) {
                itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.ivDelete).isEnabled = false
                itemView.isEnabled = false
            } else {
                itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivDelete).isEnabled = true
                itemView.isEnabled = true
            }
            itemBean.machineValues.forEach {
                val machineView = MachineView(context)
                machineView.setDat(it, itemBean.assigneeId)
                // The staff item is found by staffId, not by position, so the handler still works
                // after rows shift. It then drops the chip and the first machine with the same id
                // from that item's machineValues.
                machineView.onDeleteBtnClick = { view, machine, staffId ->
                    itemView.findViewById<FlowLayout>(R.id.flowLayout).removeView(view)
                    //编辑当中删除机器从值里面移除
                    val machineRemoveStaff = mDataList.firstOrNull {
                        it.assigneeId == staffId
                    }
                    machineRemoveStaff?.machineValues?.let {
                        if (it.isNotEmpty()) {
                            val machineItem = machineRemoveStaff.machineValues.firstOrNull {
                                it.id == machine.id
                            }
                            machineItem?.let {
                                machineRemoveStaff.machineValues.remove(machineItem)
                            }
                        }
                    }
                }
                itemView.findViewById<FlowLayout>(R.id.flowLayout).addView(machineView)
            }

            // Tags are refreshed on every bind, so the listeners set in init read this row's
            // current position.
            itemView.findViewById<TextView>(R.id.tvAddMachine).tag = position
            itemView.findViewById<ImageView>(R.id.ivDelete).tag = position
            itemView.tag = position
        }

    }
}
