/*
 * Binds CustomProductionOrderItemBean rows, each wrapping a bill, through one OrderViewHolder per
 * row; each holder owns its own tag list and tag adapter. update sets the number, urgent flag,
 * plan span, due hint, progress, products, tags and state, then wires both buttons and the row to
 * the OnOperateBtnClick listener. Each button picks its callback from the bill's state again at
 * tap time, so its label and its callback follow the same state. The open or closed product list
 * is kept on the bean, not the holder, so it survives recycling.
 */
package com.jaltero.modules.productiontask.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltero.BILL_TASK_DISCARD
import com.jaltero.BILL_TASK_DOING
import com.jaltero.BILL_TASK_FINISHED
import com.jaltero.BILL_TASK_NOT_PREPARE_MATERIAL
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.bean.Tag
import com.jaltero.modules.productiontask.entities.CustomProductionOrderItemBean
import com.jaltero.modules.productiontask.entities.ItemBill
import com.jaltero.ncoutsourcing.utils.formatDateColor
import com.jaltero.ncoutsourcing.utils.formatRelativeDate
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.newcore.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.production_order_item.view.*

/**
 * Rows of the production-order list. The buttons of a row follow the bill state: a pending bill
 * is dispatched or deleted, a bill in production is finished or discarded, a discarded bill is
 * deleted and a finished bill has no action.
 */
class ProductionOrderAdapter(val context: Context) : RecyclerView.Adapter<ProductionOrderAdapter.OrderViewHolder>() {

    // Delete, dispatch, discard and row click receive the bill id and number; discard and row
    // click also receive its is_material_prepared and is_processing flags. Finish receives the
    // whole ItemBill with its number.
    interface OnOperateBtnClick {
        fun onDeleteBtnClick(orderId: Long, number: String)
        fun onPendingBtnClick(orderId: Long, orderNumber: String)
        fun onDiscardBtnClick(orderId: Long, number: String, materialPrepared: Int, isProcessing: Int)
        fun onFinishBtnClick(itemBill: ItemBill, orderNumber: String)
        fun onItemClick(orderId: Long, orderNumber: String, is_material_prepared: Int, is_processing: Int)
    }

    private val dataList = mutableListOf<CustomProductionOrderItemBean>()
    // Only one listener is held; while it is null, taps do nothing.
    private var listener: OnOperateBtnClick? = null

    fun setOperateClickListener(listener: OnOperateBtnClick) {
        this.listener = listener
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends a page of rows; the caller clears first when the page replaces the list.
     */
    fun setData(data: List<CustomProductionOrderItemBean>?) {
        // A null page leaves the list as it is but still refreshes.
        data?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder =
            OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.production_order_item, parent, false))

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.update(dataList[position])
    }

    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each holder keeps its own tag list, bound once to its flow layout in init; update
         * refills this same list instead of replacing the adapter.
         */
        private val tags = mutableListOf<Tag>()
        private val tagAdapter = object : TagAdapter<Tag>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
                val tv = TextView(context)
                tv.setBackgroundResource(R.drawable.tag_bg_s)
                tv.textSize = 10f
                tv.setTextColor(Color.WHITE)
                tv.gravity = Gravity.CENTER
                tv.text = t?.name
                val h = context.resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
                val v = context.resources.getDimension(R.dimen.padding_tag_vertical).toInt()
                tv.setPadding(h, v, h, v)
                return tv
            }
        }

        init {
            itemView.tagsFlow.adapter = tagAdapter
        }

        fun update(bean: CustomProductionOrderItemBean) {
            val bill = bean.data
            itemView.tvNumber.text = bill.number
            itemView.ivUrgent.visibility = if (bill.urgent == 1) View.VISIBLE else View.GONE
            itemView.tvPlanTime.text = "${bill.startDate} ~ ${bill.due_date}"
            // The relative due date only matters while the bill is still to be produced.
            if (!bill.due_date.isNullOrBlank() && (bill.state == BILL_TASK_PENDING || bill.state == BILL_TASK_DOING
                            || bill.state == BILL_TASK_NOT_PREPARE_MATERIAL)) {
                itemView.tvDueDate.visibility = View.VISIBLE
                // Both helpers take due_date and useDateHour; the first gives the relative text
                // and the second a colour resource.
                itemView.tvDueDate.text = formatRelativeDate(bill.due_date, bill.useDateHour)
                itemView.tvDueDate.setTextColor(ContextCompat.getColor(context, formatDateColor(bill.due_date, bill.useDateHour)))
            } else {
                itemView.tvDueDate.visibility = View.GONE
            }
            // progress is truncated, not rounded: 66.7 shows as 66 on the bar and "66%" in the
            // text.
            itemView.progressBar.progress = bill.progress.toInt()
            itemView.tvProgress.text = "${bill.progress.toInt()}%"

            // Products: the first one only, or all of them once the row is opened.
            val names = bill.productions?.mapNotNull { it.name } ?: emptyList()
            // Null product names are dropped, and a null productions list gives none; with A, B
            // and C a closed row shows "A" and an opened one shows all three on separate lines.
            itemView.tvProducts.text = if (bean.isOpen) names.joinToString("\n") else names.firstOrNull() ?: ""
            // With three products the toggle reads "共3个产品" when closed and "收起" when open; one
            // product or none hides it.
            itemView.tvMore.visibility = if (names.size > 1) View.VISIBLE else View.GONE
            itemView.tvMore.text = if (bean.isOpen) "收起" else "共${names.size}个产品"
            itemView.tvMore.setOnClickListener {
                // Flipping the flag on the bean and rebinding redraws only this item.
                bean.isOpen = !bean.isOpen
                notifyItemChanged(adapterPosition)
            }

            // The list is cleared before the refill because the holder may last have shown another
            // bill's tags.
            tags.clear()
            bill.tags?.let { tags.addAll(it) }
            tagAdapter.notifyDataChanged()
            itemView.tagsFlow.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE

            // Both buttons are made visible first because the discarded and finished branches hide
            // them, and a recycled holder would otherwise keep them hidden.
            itemView.btLeft.visibility = View.VISIBLE
            itemView.btRight.visibility = View.VISIBLE
            when (bill.state) {
                BILL_TASK_PENDING -> {
                    itemView.tvState.text = "待派发"
                    itemView.btLeft.text = "删除"
                    itemView.btRight.text = "派发"
                }
                BILL_TASK_NOT_PREPARE_MATERIAL, BILL_TASK_DOING -> {
                    itemView.tvState.text = if (bill.state == BILL_TASK_DOING) "生产中" else "未备料"
                    itemView.btLeft.text = "作废"
                    itemView.btRight.text = "完成"
                }
                BILL_TASK_DISCARD -> {
                    itemView.tvState.text = "已作废"
                    itemView.btLeft.visibility = View.GONE
                    itemView.btRight.text = "删除"
                }
                BILL_TASK_FINISHED -> {
                    itemView.tvState.text = "已完成"
                    itemView.btLeft.visibility = View.GONE
                    itemView.btRight.visibility = View.GONE
                }
            }
            // The left button is visible only for pending, not-prepared and in-production bills,
            // so else here means discard.
            itemView.btLeft.DelayClick {
                when (bill.state) {
                    BILL_TASK_PENDING -> listener?.onDeleteBtnClick(bill.id, bill.number)
                    else -> listener?.onDiscardBtnClick(bill.id, bill.number, bill.is_material_prepared, bill.is_processing)
                }
            }
            // Pending dispatches and discarded deletes; else, reached for not-prepared and
            // in-production bills, finishes; finished bills hide this button.
            itemView.btRight.DelayClick {
                when (bill.state) {
                    BILL_TASK_PENDING -> listener?.onPendingBtnClick(bill.id, bill.number)
                    BILL_TASK_DISCARD -> listener?.onDeleteBtnClick(bill.id, bill.number)
                    else -> listener?.onFinishBtnClick(bill, bill.number)
                }
            }
            // The row click reports the same id, number and flags as the discard callback, for the
            // bill captured at this bind.
            itemView.DelayClick {
                listener?.onItemClick(bill.id, bill.number, bill.is_material_prepared, bill.is_processing)
            }
        }
    }
}
