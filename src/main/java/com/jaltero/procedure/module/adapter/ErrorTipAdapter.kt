/*
 * Lists failed work orders, one row each with order number, product code and name, and the error
 * message. setData replaces the whole list and redraws it, and each bind reads its row's bean from
 * that list by position.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.BatchWorkResponseBean

class ErrorTipAdapter(val context: Context) : RecyclerView.Adapter<ErrorTipAdapter.ErrorTipViewHolder>() {

    val dataList: MutableList<BatchWorkResponseBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorTipViewHolder {
        return ErrorTipViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ErrorTipViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Replaces rather than appends, so passing an empty list clears every row.
     */
    fun setData(datas: List<BatchWorkResponseBean>) {
        dataList.clear()
        dataList.addAll(datas)
        notifyDataSetChanged()
    }

    inner class ErrorTipViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_procedure_errortip_dialog, parent, false)) {

        fun update(position: Int) {
            // A position past the end of the list leaves the row's views unchanged.
            if (dataList.size > position) {
                val bean = dataList[position]
                itemView.findViewById<TextView>(R.id.tvOderNumber).text = bean.workOrderNumber
                // Code and name are joined with a bar, e.g. code "A1" and name "Bolt" show "A1 |
                // Bolt".
                itemView.findViewById<TextView>(R.id.tvProductionName).text = "${bean.productCode} | ${bean.productName}"
                itemView.findViewById<TextView>(R.id.tvProductionCode).text = bean.productCode
                itemView.findViewById<TextView>(R.id.tvErrorReason).text = bean.errMsg
            }
        }
    }
}
