/*
 * Shows a growing list of orders as rows: addAll appends and redraws, and each view holder, on
 * every bind, copies its row's order and position into fields. The two click streams are set up
 * once per holder and read those fields, so a recycled row reports the order it shows now.
 * orderActionMsg gives a pair of texts for each order: the first labels the action button, the
 * second is the status text shown once the button is hidden.
 */
package com.jaltero.modules.order.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.jakewharton.rxbinding2.view.clicks
import com.jaltero.bean.OrderItem
import com.jaltero.helper.CurrencyHelper
import com.jaltero.helper.orderActionMsg
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.newcore.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Binds sales orders to list rows: customer, number, time, the approval nodes and, below status 5,
 * a button naming the next step (the first pending node, 完成订单 or 收货确认). Row and button
 * taps go to itemListener.
 */
class OrderAdapter(private val context: Context) : RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {

    /**
     * The row tap gets the order and its position at last bind; the action tap gets only the
     * order.
     */
    interface OnAdapterItemListener {
        fun onItemClickListener(value: OrderItem, position: Int)
        fun onActionClickListener(value: OrderItem)
    }

    /**
     * Only addAll and clear change it; rows read it by adapter position.
     */
    private val listData = ArrayList<OrderItem>()
    /**
     * While null, both kinds of tap do nothing.
     */
    var itemListener: OnAdapterItemListener? = null

    /**
     * Appends rather than replaces, so a fresh load needs clear first.
     */
    fun addAll(items: List<OrderItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Does not notify; the rows change on the next addAll.
     */
    fun clear() {
        listData.clear()
    }

    /**
     * Each holder inflates its own row; the parent is passed only for layout params and is not
     * attached to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderViewHolder(parent)

    override fun getItemCount() = listData.size

    /**
     * The holder reads the order from listData itself, so the position must still be valid for it.
     */
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Inner so it can reach context, listData and itemListener.
     */
    inner class OrderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false)) {
        /**
         * Written on every bind and read by the click subscriptions from init.
         */
        private var itemValue: OrderItem? = null
        private var itemPosition = 0
        private val title = itemView.findViewById<TextView>(R.id.item_title)
        private val number = itemView.findViewById<TextView>(R.id.item_text)
        private val time = itemView.findViewById<TextView>(R.id.item_time)
        private val process = itemView.findViewById<TextView>(R.id.item_process)
        private val status = itemView.findViewById<TextView>(R.id.order_status)
        private val action = itemView.findViewById<Button>(R.id.checkout_btn)
        private val currency = itemView.findViewById<TextView>(R.id.currency_tag)

        /**
         * Subscribing here rather than in update keeps one listener per view however often the
         * holder is reused.
         */
        init {
            // A second tap within a second is dropped, so a double tap acts once.
            itemView.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
                itemListener?.onItemClickListener(itemValue!!, itemPosition)
            }
            action.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
                itemListener?.onActionClickListener(itemValue!!)
            }
        }

        fun update(position: Int) {
            itemPosition = position
            val item = listData[position]
            itemValue = item
            // A null or blank customer shows the placeholder string in red; a named one uses the
            // primary colour.
            if (item.customerName.isNullOrBlank()) {
                title.setText(R.string.purchase_no_supplier)
                title.setTextColor(ContextCompat.getColor(context, R.color.text_red))
            } else {
                title.text = item.customerName
                title.setTextColor(ContextCompat.getColor(context, R.color.primary))
            }
            number.text = item.orderNumber
            // Server times are yyyy-MM-dd HH:mm:ss; rows show MM-dd HH:mm, or nothing when unreadable.
            time.text = try {
                // A null createTime gives empty text, the same as an unparsable one.
                item.createTime?.let { SimpleDateFormat("MM-dd HH:mm").format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it)) } ?: ""
            } catch (e: ParseException) {
                ""
            }
            // The currency tag appears only when multi-currency is switched on.
            if (SystemConfigHelper.multiCurrency) {
                currency.visibility = View.VISIBLE
                CurrencyHelper.setCurrencyDescTextView(context, item.currency, currency)
            } else {
                currency.visibility = View.GONE
            }
            val nodes = item.orderProcess?.nodes
            // Passed nodes (status other than 0) are ticked.
            process.text = nodes?.joinToString(" → ") { (if (it.status != 0) "✓" else "") + (it.name ?: "") } ?: ""
            // A null or empty node list hides the line.
            process.visibility = if (nodes.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Worked out for every row, but only one half is shown, chosen by status below.
            val msg = orderActionMsg(item.orderStatus, item.isAllBatchAudit, nodes)
            // Below status 5 the row offers the next step as a button; from 5 upward it shows
            // read-only status text, green only at exactly 5.
            if (item.orderStatus < 5) {
                action.visibility = View.VISIBLE
                status.visibility = View.GONE
                action.text = msg.first
            } else {
                action.visibility = View.GONE
                status.visibility = View.VISIBLE
                status.text = msg.second
                status.setTextColor(ContextCompat.getColor(context,
                        if (item.orderStatus == 5) R.color.text_green else R.color.secondary_text))
            }
        }
    }
}
