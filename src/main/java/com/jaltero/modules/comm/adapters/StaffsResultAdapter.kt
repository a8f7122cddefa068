/*
 * Shows a list of Staff records as one-line text rows, highlights the row whose id equals
 * selectStaffId, and passes row taps to the listener. setData replaces the list and rebinds
 * everything. Each bind stores the shown Staff in its holder, so the click subscription made once
 * per holder reports the current row.
 */
package com.jaltero.modules.comm.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.Staff
import com.jaltero.newcore.R
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class StaffsResultAdapter(val context: Context) : RecyclerView.Adapter<StaffsResultAdapter.ResultViewHolder>() {

    private val listData: ArrayList<Staff> = ArrayList()

    var listener: StaffsAdapter.OnAdapterItemActionListener? = null

    var selectStaffId: Long? = null

    fun setData(list: List<Staff>?) {
        // A null list keeps the current rows unchanged, while an empty list clears them.
        if (list == null) return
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

    inner class ResultViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.title_text_view, parent, false)) {

        /**
         * This is reassigned on every bind, so a recycled holder's click reports the Staff it
         * shows now.
         */
        var itemValue: Staff? = null

        init {
            // Ignore repeated taps within one second
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe { listener?.onItemClick(itemValue) }
        }

        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.title_text).text = listData[position].name
            // Changing selectStaffId alone does not rebind, so the highlight only moves on the
            // next bind.
            itemView.findViewById<TextView>(R.id.title_text).isSelected = if (selectStaffId != null) { selectStaffId == itemValue!!.id } else { false }
        }

    }

}
