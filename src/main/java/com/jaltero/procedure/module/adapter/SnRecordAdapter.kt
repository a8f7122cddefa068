/*
 * Shows a list of SnRecordsBean records, one row each, with the record's sn text and, for records
 * with needQc equal to 1, a coloured status label chosen from the status code. setData replaces
 * the whole list. onBindViewHolder passes the position to the holder's upDate, which reads the
 * record straight from datalist, so the list and the count from getItemCount must always agree.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.SnRecordsBean

class SnRecordAdapter(val context: Context) : RecyclerView.Adapter<SnRecordAdapter.SnRecordViewHolder>() {
    /**
     * Backing list read by both getItemCount and upDate by index; it is empty until setData is
     * called, so the list shows no rows at first.
     */
    private var datalist: List<SnRecordsBean> = emptyList()
    private var isQualifiedPage = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnRecordViewHolder {
        return SnRecordViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    override fun onBindViewHolder(holder: SnRecordViewHolder, position: Int) {
        holder.upDate(position)
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must notify
     * the adapter afterwards or the RecyclerView keeps its old row count and may bind positions
     * that no longer exist.
     */
    fun setData(datalist: List<SnRecordsBean>, isQualifiedPage: Boolean = true) {
        this.datalist = datalist
        this.isQualifiedPage = isQualifiedPage
    }

    inner class SnRecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_snrecord, parent, false)) {

        fun upDate(position: Int) {
            datalist[position].apply {
                itemView.findViewById<TextView>(R.id.tvSnCode).text = sn
                // Visibility is set on both branches because holders are recycled: a row without
                // QC that reuses a view bound for a QC row would otherwise keep showing the old
                // status.
                if(needQc==1){
                    itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                    // Status 0 gets green text. Statuses 1, 2 and 3 share one red colour and
                    // differ only in label. Any other code, for example 7, gets red with an empty
                    // label, so the view stays visible but blank.
                    when(status){
                        0->{
                            itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#52C41B"))
                            itemView.findViewById<TextView>(R.id.tvStatus).text = "合格"
                        }
                        1->{
                            itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                            itemView.findViewById<TextView>(R.id.tvStatus).text = "返修"
                        }
                        2->{
                            itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                            itemView.findViewById<TextView>(R.id.tvStatus).text = "次品"
                        }
                        3->{
                            itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                            itemView.findViewById<TextView>(R.id.tvStatus).text = "让步接收"
                        }
                        else->{
                            itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                            itemView.findViewById<TextView>(R.id.tvStatus).text = ""
                        }
                    }
                }else{
                    itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                }

            }
        }

    }

}
