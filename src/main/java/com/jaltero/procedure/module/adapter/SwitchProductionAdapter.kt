/*
 * Shows the work orders in rows, one order per row. setData replaces the adapter's own copy of the
 * list and redraws every row. A tap anywhere on a row is debounced by DelayClick and hands that
 * row's MachineOrderInfo to the listener set through setListener. Each row shows the order number,
 * the product name and the reported quantity over the total, both passed through formatDecimal.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.module.entities.MachineOrderInfo

/**
 * The work orders a machine can switch to: order number, product and reported over total.
 */
class SwitchProductionAdapter(val context: Context) : RecyclerView.Adapter<SwitchProductionAdapter.OrderViewHolder>() {
    private val listData = ArrayList<MachineOrderInfo>()
    /**
     * The listener is read when a tap happens. While it is null, taps are ignored.
     */
    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setData(list: MutableList<MachineOrderInfo>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder = OrderViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.update(listData[position])
    }

    inner class OrderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.pd_item_switch_production, parent, false)) {
        private var itemValue: MachineOrderInfo? = null

        init {
            // Before the first bind itemValue is null, so a tap does nothing.
            DelayClick(itemView).onClick { itemValue?.let { listener?.onItemClick(it) } }
        }

        fun update(value: MachineOrderInfo) {
            itemValue = value
            itemView.findViewById<TextView>(R.id.bill_number_text).text = value.workOrderNumber
            // When the order has no item, the text is set to null and the view shows nothing.
            itemView.findViewById<TextView>(R.id.name_text).text = value.item?.name
            itemView.findViewById<TextView>(R.id.number_text).text = "${formatDecimal(value.jbkQuantity)}/${formatDecimal(value.totalQuantity)}"
        }
    }

    interface OnItemClickListener {
        fun onItemClick(value: MachineOrderInfo)
    }
}
