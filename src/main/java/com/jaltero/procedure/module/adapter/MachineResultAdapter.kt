/*
 * Lists machine search results in a RecyclerView, one reused title row per MachineItem. setData
 * replaces the rows, setSelectMachineId records which id to highlight, and setListener sets who
 * receives row taps. The selection is read only when a row binds, so a change shows after the rows
 * are rebound, such as by the next setData. Each holder remembers the item it last bound and
 * passes that item to onItemClick.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.MachineItem

/**
 * Machines found by a search, one name a row; the selected machine's row is highlighted.
 */
class MachineResultAdapter(val context: Context) : RecyclerView.Adapter<MachineResultAdapter.ResultViewHolder>() {
    private val listData = ArrayList<MachineItem>()
    private var selectMachineId: Long? = null
    private var listener: MachineAdapter.OnAdapterItemActionListener? = null

    /**
     * Takes effect only at the next bind, because this setter does not notify the adapter.
     */
    fun setSelectMachineId(id: Long?) {
        selectMachineId = id
    }

    fun setListener(listener: MachineAdapter.OnAdapterItemActionListener?) {
        this.listener = listener
    }

    /** Null keeps the current rows. */
    fun setData(list: List<MachineItem>?) {
        if (list == null) {
            return
        }
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder = ResultViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        holder.update(position)
    }

    inner class ResultViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_title_text_view, parent, false)) {
        var itemValue: MachineItem? = null

        init {
            DelayClick(itemView).onClick {
                listener?.onItemClick(itemValue!!)
            }
        }

        fun update(position: Int) {
            itemValue = listData[position]
            itemView.findViewById<TextView>(R.id.title_text).text = itemValue!!.name
            // The explicit null check keeps a null selection from matching any row.
            itemView.findViewById<TextView>(R.id.title_text).isSelected = selectMachineId != null && selectMachineId == itemValue!!.id
        }
    }
}
