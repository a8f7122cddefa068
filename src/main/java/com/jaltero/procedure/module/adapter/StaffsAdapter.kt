/*
 * Feeds Staff entries to an IndexSectionAdapter by turning each one into an IndexItem carrying its
 * name and the Staff itself. Each row shows the staff name and is marked selected when its id
 * equals selectStaffId. Taps go through DelayClick to the listener with the Staff last bound to
 * that row.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.Staff
import com.jaltero.procedure.module.widgets.indexSection.IndexSectionAdapter

class StaffsAdapter(context: Context) : IndexSectionAdapter<Staff, StaffsAdapter.StaffViewHolder>(context) {
    /**
     * Changing this does not rebind anything, so rows show the new selection only after they are
     * bound again.
     */
    var selectStaffId: Long? = null
    /**
     * A null list leaves the current data as it is; a non-null list, even an empty one, clears the
     * adapter first and then adds the new entries.
     */
    fun setData(list: List<Staff>?) {
        list?.let {
            clear()
            addData(it)
        }
    }

    override fun getIndexItem(v: Staff): IndexItem {
        return IndexItem().apply {
            // Throws a NullPointerException for any staff whose name is null.
            name = v.name!!
            value = v
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup): StaffViewHolder {
        return StaffViewHolder(parent)
    }

    override fun onBindItemViewHolder(holder: StaffViewHolder, data: Staff) {
        holder.update(data)
    }
    var listener:OnAdapterItemActionListener?=null
    inner class StaffViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_title_text_view, parent, false)) {

        var itemValue: Staff? =null
        init {
            DelayClick(itemView).onClick {
                // itemValue is filled in by update, so the !! relies on the row having been bound
                // before it is tapped.
                listener?.onItemClick(itemValue!!)
            }
        }
        fun update(value: Staff) {
            itemValue = value
            itemView.findViewById<TextView>(R.id.title_text).text = value.name
            // The selection is reset on every bind so that a recycled row drops a previous
            // highlight; while selectStaffId is null, no row is selected.
            itemView.findViewById<TextView>(R.id.title_text).isSelected = (selectStaffId != null && selectStaffId == value.id)
        }

    }
    interface OnAdapterItemActionListener{
        fun onItemClick(value:Staff)
    }
}
