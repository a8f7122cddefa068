/*
 * Shows a machine's log of state changes, one row per ProcedureMachineLogItem. clear empties the
 * list. addData appends a page, where null adds nothing, and redraws every row, so calling clear
 * and then addData reloads the list. Each bind maps the status code through statusText and formats
 * the time on the spot.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.procedure.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A machine's state changes: the state it went to, when (seconds), by whom, with the comment.
 */
class ProcedureMachineOperateRecordAdapter(val context: Context) : RecyclerView.Adapter<ProcedureMachineOperateRecordAdapter.RecordViewHolder>() {
    private val listData = ArrayList<com.jaltero.procedure.module.entities.ProcedureMachineLogItem>()

    /** Does not redraw by itself; the next addData does. */
    fun clear() {
        listData.clear()
    }

    fun addData(list: List<com.jaltero.procedure.module.entities.ProcedureMachineLogItem>?) {
        list?.let { listData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder = RecordViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class RecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_machine_operate_record, parent, false)) {
        fun update(value: com.jaltero.procedure.module.entities.ProcedureMachineLogItem) {
            itemView.findViewById<TextView>(R.id.status_text).text = statusText(value.machineStatus)
            // operateDate is in seconds and is multiplied by 1000 for Date's milliseconds, so 90
            // becomes 90000 ms. A null date shows an empty string. The pattern uses the default
            // locale and time zone.
            itemView.findViewById<TextView>(R.id.time_text).text =
                    value.operateDate?.let { SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it * 1000)) } ?: ""
            itemView.findViewById<TextView>(R.id.staff_text).text = value.staffName
            itemView.findViewById<TextView>(R.id.comment_text).text = value.comment
        }
    }

    /**
     * Any code outside 0-4, null included, gives an empty label.
     */
    companion object {
        /** The states a machine can be switched to, by their codes 0-4. */
        fun statusText(status: Int?): String = when (status) {
            0 -> "停机"
            1 -> "调机"
            2 -> "生产"
            3 -> "暂停"
            4 -> "故障"
            else -> ""
        }
    }
}
