package com.jaltero.modules.comm.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jaltero.bean.Group
import com.jaltero.newcore.R
import java.util.ArrayList

/**
 * Lists staff groups by name; one group at a time is picked, and a tap on a row picks its group.
 */
class BillGroupAdapter(val context: Context) : RecyclerView.Adapter<BillGroupAdapter.GroupViewHolder>() {

    private val listData: ArrayList<Group> = ArrayList()

    private var selectGroupId: Long? = null

    private var onSelectListener: ((group: Group) -> Unit)? = null

    fun setOnSelectListener(listener: ((group: Group) -> Unit)?) {
        onSelectListener = listener
    }

    fun setData(list: List<Group>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only stores the id; the caller refreshes the rows.
     */
    fun setSelectGroupId(groupId: Long?) {
        selectGroupId = groupId
    }

    fun resetSelect() {
        selectGroupId = null
        notifyDataSetChanged()
    }

    // An id matching none of the listed groups gives null.
    fun getSelectGroup(): Group? = listData.firstOrNull { it.id == selectGroupId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.update(position)
    }

    inner class GroupViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.select_bill_staff_item, parent, false)) {

        var itemValue: Group? = null

        init {
            // The check box only shows the pick; the whole row takes the tap.
            itemView.findViewById<CheckBox>(R.id.cbSelect).isClickable = false
            itemView.setOnClickListener {
                val group = itemValue ?: return@setOnClickListener
                selectGroupId = group.id
                notifyDataSetChanged()
                onSelectListener?.invoke(group)
            }
        }

        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.tvName).text = listData[position].groupName
            itemView.findViewById<CheckBox>(R.id.cbSelect).isChecked = selectGroupId == itemValue!!.id
        }
    }
}
