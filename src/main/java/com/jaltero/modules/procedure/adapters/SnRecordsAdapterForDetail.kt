/*
 * Shows plain serial number strings in the same row layout that SnRecordAdapter uses, with the tag
 * deciding whether the whole list or only the first few rows appear.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.newcore.R

class SnRecordsAdapterForDetail(
    val context: Context,
    val tag: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: List<String> = emptyList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SnRecordViewHolder).update(position)
    }

    fun setData(dataList: List<String>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnRecordViewHolder {
        return SnRecordViewHolder(parent)
    }

    /**
     * Tag 1 shows every item. Any other tag caps the count at five, so 8 strings show 5 and 3 show
     * 3. Because setData notifies, the new count takes effect at once.
     */
    override fun getItemCount(): Int {
        return when (tag) {
            1 -> dataList.size
            else -> if (dataList.size > 5) 5 else dataList.size
        }
    }

    inner class SnRecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_snrecord,
            parent,
            false
        )
    ) {
        fun update(position: Int) {
            itemView.findViewById<TextView>(R.id.tvSnCode).text = dataList[position]
        }
    }

}
