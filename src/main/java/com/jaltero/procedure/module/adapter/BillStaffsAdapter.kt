/*
 * Backs a two-level expandable list of staff under bill groups, with multi-selection kept as a
 * list of staff ids rather than on the items. Group rows toggle every staff in their group and
 * child rows toggle one staff. Each change edits selectStaffIds, reports the resolved StaffInGroup
 * list to onSelectListener when one is set, and redraws the whole list. Ids in originStaffIds are
 * shown checked and locked, and group unselect leaves them in place. Group rows find their group
 * by the position stored at bind time.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.BillGroupStaff
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.entities.StaffInGroup

class BillStaffsAdapter(val context: Context,
                        val expandManager: RecyclerViewExpandableItemManager)
    : AbstractExpandableItemAdapter<BillStaffsAdapter.GroupViewHolder, BillStaffsAdapter.ChildViewHolder>() {

    /**
     * Groups in display order; group positions index this list.
     */
    private val listData = mutableListOf<BillGroupStaff>()

    init {
        setHasStableIds(true)
    }

    /**
     * Null means no selection yet. selectAllStaffs and updateSelectStaffId create it on first use,
     * and resetSelect sets it back to null.
     */
    var selectStaffIds: MutableList<Long>? = null
    /**
     * Child rows for these ids are drawn checked and disabled, and unselectAllStaffs never removes
     * them.
     */
    var originStaffIds: MutableList<Long>? = null

    /**
     * Each selected id maps to the first group in listData order that holds a staff with that id.
     * The result follows selection order, and ids found in no group are dropped.
     */
    fun getSelectStaffs(): List<StaffInGroup> {
        val result = mutableListOf<StaffInGroup>()
        selectStaffIds?.forEach {id ->
            // stop at the first group that contains the staff
            touch@ for (group in listData) {
                if (!group.staffs.isNullOrEmpty()) {
                    for (staff in group.staffs!!) {
                        if (staff.id == id) {
                            result.add(StaffInGroup(id = staff.id, name = staff.name, parentGroupId =  group.id))
                            break@touch
                        }
                    }
                }
            }
        }

        return result
    }

    fun addAll(list: List<BillGroupStaff>) {
        listData.addAll(list)
        notifyDataSetChanged()
    }

    fun setData(list: List<BillGroupStaff>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Unlike setData, this does not notify the view, so a refresh must follow before the next
     * bind.
     */
    fun clear() {
        listData.clear()
    }

    /**
     * Origin ids remain locked after this because they are held in originStaffIds, not in the
     * selection.
     */
    fun resetSelect() {
        selectStaffIds?.clear()
        selectStaffIds = null
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = listData.size

    override fun getChildCount(groupPosition: Int): Int {
        val groupStaff = listData[groupPosition]
        return groupStaff.staffs?.size ?: 0
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(parent)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
        return ChildViewHolder(parent)
    }

    /**
     * Group ids are positions, so they stay stable only while the group order does not change.
     */
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    /**
     * Joins both positions as decimal digits, for example group 1 and child 23 give 123.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = "$groupPosition$childPosition".toLong()

    override fun onBindGroupViewHolder(holder: GroupViewHolder, groupPosition: Int, viewType: Int) {
        holder.update(groupPosition)
    }

    /**
     * Any group may expand or collapse on any tap.
     */
    override fun onCheckCanExpandOrCollapseGroup(holder: GroupViewHolder?, groupPosition: Int, x: Int, y: Int, expand: Boolean) = true

    override fun onBindChildViewHolder(holder: ChildViewHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        val group = listData[groupPosition]
        // getChildCount returns 0 when staffs is null, so no child is bound for such a group.
        holder.update(group.staffs!![childPosition])
    }

    var onItemClickListener: (() -> Unit)? = null

    var onSelectListener: ((List<StaffInGroup>) -> Unit)?  = null

    inner class GroupViewHolder(parent: ViewGroup): AbstractExpandableItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_bill_staff_group_view, parent, false)) {

        /**
         * Position from the last bind; the click handlers use it to look up the group.
         */
        private var itemPosition = 0

        init {
            // A click listener rather than a change listener, so setting isChecked in update does
            // not trigger a select or unselect.
            itemView.findViewById<CheckBox>(R.id.group_check).setOnClickListener {
                val check = itemView.findViewById<CheckBox>(R.id.group_check)
                if (check.isChecked) {
                    selectAllStaffs()
                } else {
                    unselectAllStaffs()
                }
                onItemClickListener?.invoke()
            }
        }

        fun update(groupPosition: Int) {
            itemPosition = groupPosition
            val group = listData[groupPosition]
            itemView.findViewById<TextView>(R.id.group_title).text = group.name
            // The row's selected state follows expansion, for the layout to style.
            itemView.isSelected = expandManager.isGroupExpanded(groupPosition)
            itemView.findViewById<CheckBox>(R.id.group_check).isChecked = isAllStaffSelect()
            // Counts only ids present in selectStaffIds, so origin staff count only if they were
            // also selected.
            var selectCount = 0
            group.staffs?.forEach {
                if (selectStaffIds?.contains(it.id) == true) {
                    ++selectCount
                }
            }
            itemView.findViewById<TextView>(R.id.group_number).text = "$selectCount 人"
        }

        private fun isAllStaffSelect(): Boolean {
            if (selectStaffIds == null) return false

            val group = listData[itemPosition]
            // An empty group counts as fully selected once a selection list exists.
            if (group.staffs.isNullOrEmpty()) return true

            return group.staffs!!.all { selectStaffIds!!.contains(it.id) }
        }

        fun selectAllStaffs() {
            val group = listData[itemPosition]
            if (group.staffs.isNullOrEmpty()) return

            if (selectStaffIds == null) selectStaffIds = mutableListOf()

            // Only ids not yet present are appended, so this path adds no duplicates.
            group.staffs!!.filter { !selectStaffIds!!.contains(it.id) }.forEach {
                selectStaffIds!!.add(it.id)
            }

            notifyListener()
            notifyDataSetChanged()
        }

        fun unselectAllStaffs() {
            // With no selection list there is nothing to remove, and the listener is not called.
            if (selectStaffIds == null) return

            val group = listData[itemPosition]
            if (group.staffs.isNullOrEmpty()) return

            // staffs that were selected originally stay selected
            group.staffs!!.filter { originStaffIds?.contains(it.id) != true }.filter { selectStaffIds!!.contains(it.id) }.forEach {
                selectStaffIds!!.remove(it.id)
            }

            notifyListener()

            notifyDataSetChanged()
        }

    }

    /**
     * Toggles one id, adding it when absent and removing it when present, then reports and
     * redraws.
     */
    fun updateSelectStaffId(staffId: Long) {
        if (selectStaffIds == null) selectStaffIds = mutableListOf()
        if (!selectStaffIds!!.contains(staffId)) selectStaffIds!!.add(staffId)
        else selectStaffIds!!.remove(staffId)

        notifyListener()

        notifyDataSetChanged()
    }

    private fun notifyListener() {
        // Skipped while selectStaffIds is null, so resetSelect reports nothing to the listener.
        if (onSelectListener != null && selectStaffIds != null) onSelectListener?.invoke(getSelectStaffs())
    }

    inner class ChildViewHolder(parent: ViewGroup): AbstractExpandableItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_bill_staff_child_view, parent, false)) {
        var itemValue: StaffInGroup? = null

        init {
            // itemValue is set in update, which runs before the row can be clicked.
            DelayClick(itemView).onClick {
                updateSelectStaffId(itemValue!!.id)
                onItemClickListener?.invoke()
            }
        }

        fun update(value: StaffInGroup) {
            itemValue = value
            itemView.findViewById<TextView>(R.id.child_title).text = value.name

            itemView.findViewById<CheckBox>(R.id.child_check).isChecked = selectStaffIds?.contains(value.id) == true
            // Origin staff are forced checked and disabled whatever selectStaffIds holds.
            // Re-enabling in the else branch matters because recycled views may carry the disabled
            // state from an earlier row.
            if (originStaffIds?.contains(value.id) == true) {
                itemView.isEnabled = false
                itemView.findViewById<CheckBox>(R.id.child_check).isChecked = true
                itemView.findViewById<CheckBox>(R.id.child_check).isEnabled = false
            } else {
                itemView.isEnabled = true
            }

        }
    }
}
