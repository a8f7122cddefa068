/*
 * Shows a list of plain strings in a RecyclerView, one title_text_view row each. setData takes the
 * strings directly and setSnData pulls the sn field from each record; both replace the whole list
 * and redraw it.
 */
package com.jaltero.modules.inspection.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.modules.procedure.entities.SnRecordsBean
import com.jaltero.newcore.R

class SnRecordAdapter(val context: Context) :
    RecyclerView.Adapter<SnRecordAdapter.SnRecordViewHolder>() {
    inner class SnRecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.title_text_view, parent, false)
    ) {
        fun update(position: Int) {
            val item = listData[position]
            itemView.findViewById<TextView>(R.id.title_text).text = item
        }
    }

    /**
     * Holds exactly the strings on screen; getItemCount and update both read from it.
     */
    private val listData = arrayListOf<String>()

    fun setData(list: List<String>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A null list returns early and leaves the current rows as they are, while an empty list
     * clears them.
     */
    fun setSnData(list: List<SnRecordsBean>?) {
        if (list == null) return
        listData.clear()
        list.forEach {
            listData.add(it.sn)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnRecordViewHolder =
        SnRecordViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: SnRecordViewHolder, position: Int) {
        holder.update(position)
    }
}
