/*
 * Shows serial number records, each with a quality status label that appears only for records that
 * need QC. setData stores the list and a page flag but does not notify the RecyclerView, so the
 * caller has to refresh after calling it. On bind, each holder looks up its record by position and
 * sets the label's text, colour and visibility together.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.modules.procedure.entities.SnRecordsBean
import com.jaltero.newcore.R

class SnRecordAdapter(
    val context: Context
) : RecyclerView.Adapter<SnRecordAdapter.SnRecordViewHolder>() {
    private var datalist: List<SnRecordsBean> = emptyList()
    private var isQualifiedPage: Boolean = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnRecordViewHolder {
        return SnRecordViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    override fun onBindViewHolder(holder: SnRecordViewHolder, position: Int) {
        holder.upDate(position)
    }

    fun setData(datalist: List<SnRecordsBean>,isQualifiedPage:Boolean=true) {
        this.datalist = datalist
        this.isQualifiedPage = isQualifiedPage
    }

    /**
     * The holder inflates item_snrecord from the adapter's context, so onCreateViewHolder only has
     * to pass the parent.
     */
    inner class SnRecordViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(
            R.layout.item_snrecord,
            parent,
            false
        )
    ) {
        fun upDate(position: Int) {
            val snRecordsBean = datalist[position]
            itemView.findViewById<TextView>(R.id.tvSnCode).text = snRecordsBean.sn
            // Visibility is set in both branches because a recycled view may still carry an
            // earlier record's state. Any needQc value other than 1 hides the label.
            if (snRecordsBean.needQc == 1) {
                itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.VISIBLE
                // Code 0 is green. Codes 1 to 3 are red with their own label. Other codes are red
                // and show no text.
                when (snRecordsBean.status) {

                    // Every branch sets both colour and text, so a reused view never keeps an
                    // earlier record's label or colour.
                    0 -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#52C41B"))
                        itemView.findViewById<TextView>(R.id.tvStatus).text = "合格"
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                        itemView.findViewById<TextView>(R.id.tvStatus).text = "返修"
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                        itemView.findViewById<TextView>(R.id.tvStatus).text = "次品"
                    }
                    3 -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                        itemView.findViewById<TextView>(R.id.tvStatus).text = "让步接收"
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FF001F"))
                        itemView.findViewById<TextView>(R.id.tvStatus).text = ""
                    }

                }
            } else {
                itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            }
        }

    }

}
