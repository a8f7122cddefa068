/*
 * Binds procurement orders to rows and reports taps to a single observer, together with an action
 * code. Data is replaced through clear and addAll, each followed by a full redraw. Each ViewHolder
 * sets its two click listeners once and keeps the item of its latest bind in mItem, so a recycled
 * row reports the order it now shows. The row's tags, button and status text all come from
 * orderStatus and the order's flags.
 */
package com.jaltero.modules.procurement.adapters

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaltero.helper.procurementActionMsg
import com.jaltero.helper.procurementStatusMsg
import com.jaltero.modules.procurement.model.ProcurementListModel
import com.jaltero.newcore.R

import kotlinx.android.synthetic.main.item_orderpurchase.view.*

/**
 * Rows of the procurement list. A tap on a row reports action 1 (open the detail), a tap on its
 * action button action 2 (audit or finish, see ProcurementAuditHelper).
 */
class ProcurementListAdapter : RecyclerView.Adapter<ProcurementListAdapter.ViewHolder>() {

    private val mData = mutableListOf<ProcurementListModel>()
    // Only one observer is kept, and a later subscribe replaces it. Taps before any subscribe are
    // dropped.
    private var mObserver: ((ProcurementListModel, Int) -> Unit)? = null

    // Returns the adapter so that creation and subscription can be chained.
    fun subscribe(observer: (order: ProcurementListModel, action: Int) -> Unit): ProcurementListAdapter {
        mObserver = observer
        return this
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<ProcurementListModel>?) {
        // A null list adds nothing but still redraws.
        if (list != null) mData.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.update(mData[position])
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_orderpurchase, parent, false)) {
        private var mItem: ProcurementListModel? = null

        init {
            // mItem is null only before the first bind, and taps are ignored until then.
            itemView.setOnClickListener { mItem?.let { mObserver?.invoke(it, 1) } }
            itemView.checkout_btn.setOnClickListener { mItem?.let { mObserver?.invoke(it, 2) } }
        }

        fun update(item: ProcurementListModel) {
            mItem = item
            val context = itemView.context
            itemView.item_text.text = item.procurementOrderNumber
            // A blank supplier name shows 未选择供应商 in red.
            if (item.customerName.isNullOrBlank()) {
                itemView.item_title.text = "未选择供应商"
                itemView.item_title.setTextColor(ContextCompat.getColor(context, R.color.text_red))
            } else {
                itemView.item_title.text = item.customerName
                itemView.item_title.setTextColor(ContextCompat.getColor(context, com.jaltero.ncui.R.color.primary))
            }
            itemView.item_time.text = item.createTime
            // INVISIBLE rather than GONE keeps the tag's space, so the rows line up. The text is
            // always 委外 but shows only for type 2.
            itemView.item_customer_order_number.visibility = if (item.procurementOrderType == 2) View.VISIBLE else View.INVISIBLE
            itemView.item_customer_order_number.text = "委外"
            itemView.reject_flag.visibility = if (item.rejectStatus == 1) View.VISIBLE else View.GONE
            itemView.return_flag.visibility = if (item.returnStatus == 1) View.VISIBLE else View.GONE
            // Status 3 shows the success tag and status 4 the abandon tag; any other status shows
            // neither.
            itemView.success_tag.visibility = if (item.orderStatus == 3) View.VISIBLE else View.GONE
            itemView.abandon_tag.visibility = if (item.orderStatus == 4) View.VISIBLE else View.GONE
            // Orders still in audit, or received and waiting to be finished, offer their action;
            // the others only show their state.
            if (item.orderStatus <= 2) {
                itemView.checkout_btn.visibility = View.VISIBLE
                itemView.order_status.visibility = View.GONE
                // Example: type 2 at status 2 reads 委外查看. Type 1 at status 2, or any order at 0 or
                // 1, takes the first text of procurementActionMsg for its status and batch flag.
                itemView.checkout_btn.text = if (item.procurementOrderType == 2 && item.orderStatus == 2) "委外查看"
                else procurementActionMsg(item.orderStatus, item.isAllBatchAudit).first
            } else {
                itemView.checkout_btn.visibility = View.GONE
                itemView.order_status.visibility = View.VISIBLE
                // Status 3 or higher hides the button and shows procurementStatusMsg, which also
                // takes receiveStatus into account.
                itemView.order_status.text = procurementStatusMsg(item.orderStatus, item.receiveStatus)
            }
        }
    }
}
