/*
 * Shows a flat list of Staff with the same row layout, selection check and delayed click handling
 * as StaffsAdapter, and it reuses that adapter's listener interface. setData copies the given
 * entries into the adapter's own list and refreshes every row.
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

class StaffsResultAdapter(val context:Context) : RecyclerView.Adapter<StaffsResultAdapter.ResultViewHolder>() {
    /**
     * Owned list: setData copies the elements in, so later changes to the caller's list do not
     * reach the rows until setData is called again.
     */
    private val listData = ArrayList<Staff>()
    var selectStaffId: Long? = null
    var listener: StaffsAdapter.OnAdapterItemActionListener?=null
    fun setData(list: List<Staff>?) {
        // A null input keeps the current rows and skips the refresh.
        if (list == null) {
            return
        }
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        return ResultViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.update(position)
    }

    inner class ResultViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_title_text_view, parent, false)) {

        var itemValue : Staff? =null
        init {
            DelayClick(itemView).onClick {
                // The listener is read at tap time, so it can be set after the rows have been
                // created.
                listener?.onItemClick(itemValue!!)
            }
        }
        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.title_text).text = listData[position].name
            // For example, with selectStaffId 12, only the row whose staff id is 12 is marked
            // selected.
            itemView.findViewById<TextView>(R.id.title_text).isSelected = (selectStaffId != null && selectStaffId == itemValue!!.id)
        }

    }
}
