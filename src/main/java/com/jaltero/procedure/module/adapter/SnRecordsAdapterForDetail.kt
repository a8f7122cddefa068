/*
 * Shows plain strings in the same row layout as the record list, and setData both replaces the
 * list and notifies the whole adapter. The tag passed at construction decides whether getItemCount
 * caps the rows.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.procedure.R

class SnRecordsAdapterForDetail(val context: Context, val tag:Int=0) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: List<String> = emptyList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnRecordViewHolder {
        return SnRecordViewHolder(parent)
    }

    /**
     * onCreateViewHolder only ever returns SnRecordViewHolder, and this cast depends on that.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SnRecordViewHolder).update(position)
    }

    fun setData(dataList: List<String>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    inner class SnRecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_snrecord, parent, false)) {
        fun update(position: Int) {
            itemView.findViewById<TextView>(R.id.tvSnCode).text = dataList[position]
        }
    }

    // tag 1 shows every record, otherwise at most five
    override fun getItemCount(): Int {
        // With tag 0 and 8 strings the count is 5, so only indices 0 to 4 are ever bound; the rest
        // stay in dataList but are never shown.
        return when(tag){
            1-> dataList.size
            else->if(dataList.size>5) 5 else dataList.size
        }
    }

}
