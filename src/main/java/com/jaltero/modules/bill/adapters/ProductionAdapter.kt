/*
 * Binds a list of production bills to cards in a RecyclerView. The adapter owns the bill list and
 * a worker whose system config sets how many decimals quantities show. Each view holder fills its
 * card from one bill. The bill's state picks the label, colours, progress bar and action button.
 * Its tags go to a per-holder flow layout, and throttled clicks on the card or its action button
 * are sent to the listener with the bound bill. attachWorker must run before the first bind, since
 * binding dereferences the worker's config with !!.
 */
package com.jaltero.modules.bill.adapters

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.BILL_TASK_DISCARD
import com.jaltero.BILL_TASK_DOING
import com.jaltero.BILL_TASK_FINISHED
import com.jaltero.BILL_TASK_PENDING
import com.jaltero.bean.ItemBill
import com.jaltero.bean.Tag
import com.jaltero.ncoutsourcing.utils.formatDateColor
import com.jaltero.ncoutsourcing.utils.formatRelativeDate
import com.jaltero.modules.bill.workers.ProductionListWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.item_production_task.view.*

import java.util.concurrent.TimeUnit

class ProductionAdapter(val context: Context) : RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder>() {

    interface OnAdapterActionListener {
        fun onItemClick(value: ItemBill, position: Int)
        fun onActionClick(value: ItemBill)
    }

    /**
     * Backing list; an item's index here is the adapter position passed to bind and to
     * onItemClick.
     */
    private val bills = ArrayList<ItemBill>()
    internal var itemClickListener: OnAdapterActionListener? = null
    private var worker : ProductionListWorker? = null

    /**
     * Appends after any existing bills and refreshes the whole list.
     */
    fun addAll(items: List<ItemBill>) {
        bills.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Empties the backing list without notifying; the list refreshes when the next addAll calls
     * notifyDataSetChanged.
     */
    fun clear() {
        bills.clear()
    }

    /**
     * Supplies the system config read on every bind; binding before this throws on worker!!.
     */
    fun attachWorker(worker: ProductionListWorker) {
        this.worker = worker
    }

    fun setOnAdapterItemClickListener(l: OnAdapterActionListener?) {
        this.itemClickListener = l
    }

    override fun getItemCount(): Int {
        return bills.size
    }

    override fun onBindViewHolder(holder: ProductionViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductionViewHolder {
        return ProductionViewHolder(parent)
    }

    /**
     * The card layout is inflated with the parent only for layout params (attach false), as
     * RecyclerView attaches it itself.
     */
    inner class ProductionViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_production_task, parent, false)) {
        /**
         * Both are set by update and read by the click subscriptions, so a recycled holder reports
         * whichever bill it last bound.
         */
        var itemPosition : Int? = null
        var itemValue : ItemBill? = null

        /**
         * Refilled by update for each bind; tagAdapter renders from this same list instance.
         */
        private val tags = ArrayList<Tag>()
        private val tagAdapter = object: TagAdapter<Tag>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: Tag?): View {
                val view = TextView(context)
                // Tag background is chosen from the bound bill's state when the tag view is built:
                // finished or discarded bills get tag_bg_d, others tag_bg_s.
                if(itemValue!!.state == BILL_TASK_FINISHED || itemValue!!.state == BILL_TASK_DISCARD)
                    view.setBackgroundResource(R.drawable.tag_bg_d)
                else
                    view.setBackgroundResource(R.drawable.tag_bg_s)
                view.setTextSize(10F)
                view.setTextColor(Color.WHITE)
                view.gravity = Gravity.CENTER
                view.text = t!!.name
                // Dimensions come back in pixels as floats; toInt drops the fraction.
                val horiz = context.resources.getDimension(R.dimen.padding_tag_horizontal).toInt()
                val vert = context.resources.getDimension(R.dimen.padding_tag_vertical).toInt()
                view.setPadding(horiz, vert, horiz, vert)
                return view
            }

        }

        init {
            itemView.findViewById<TagFlowLayout>(R.id.tags_flow).adapter = tagAdapter

            // Subscribed once per holder; throttleFirst passes the first click in each one-second
            // window and drops the rest.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe{
                itemClickListener?.onItemClick(itemValue!!, itemPosition!!)
            }

            RxView.clicks(itemView.action_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe{
                itemClickListener?.onActionClick(itemValue!!)
            }
        }

        /**
         * Called on every bind, so each branch must set the views it uses, because recycled cards
         * keep the previous bill's values. A state matching none of the four branches leaves those
         * views as they were.
         */
        fun update(position: Int) {
            itemValue = bills[position]
            itemPosition = position

            val itemNumberView = itemView.findViewById<TextView>(R.id.item_title)
            itemNumberView.text = itemValue!!.number
            val itemDateView = itemView.findViewById<TextView>(R.id.item_time)
            itemDateView.text = itemValue!!.create_time

            //Show end date
            if(itemValue!!.due_date != null && !itemValue!!.due_date!!.isBlank())
            {
                itemView.end_date_text.visibility = View.VISIBLE
                //Use relative time string
                itemView.end_date_text.text = "${itemValue!!.startDate} " +
                        "~ ${itemValue!!.due_date}\n${formatRelativeDate(itemValue!!.due_date, itemValue!!.useDateHour)}"
                itemView.end_date_text.setTextColor(ContextCompat.getColor(context, formatDateColor(itemValue!!.due_date, itemValue!!.useDateHour)))
            }
            else
                itemView.end_date_text.visibility = View.GONE

            val planQtyView = itemView.findViewById<TextView>(R.id.item_label2)
            // Planned total is formatted with the config's length_of_quantity decimal places.
            planQtyView.text = "计划总数：" +  DataFormatUtil.formatDecimal(itemValue!!.statistics.production_qty,
                    worker!!.systemConfig!!.length_of_quantity)
            //state
            if(itemValue!!.state == BILL_TASK_PENDING) {
                itemView.state_text.text = "待派发"
                itemView.state_text.setBackgroundResource(R.drawable.orange_corner_rect)
                itemView.item_progress.visibility = View.VISIBLE

                itemView.tvProductCount.text = ""
                itemView.action_btn.visibility = View.VISIBLE
                itemView.action_btn.text = "派发"

                itemView.header_view.setBackgroundResource(R.color.card_blue)
                // Only progress is reset here; max keeps whatever value the recycled view last
                // had.
                itemView.progressbar.progress = 0
            } else if(itemValue!!.state == BILL_TASK_DOING) {
                itemView.state_text.text = "生产中"
                itemView.state_text.setBackgroundResource(R.drawable.green_corner_rect)
                itemView.item_progress.visibility = View.VISIBLE
                itemView.tvProductCount.text = "更新总数：" +
                        DataFormatUtil.formatDecimal(itemValue!!.statistics.processing_qty,
                        worker!!.systemConfig!!.length_of_quantity) +
                        "（待入库：" +
                        DataFormatUtil.formatDecimal(itemValue!!.statistics.pending_confirm_qty,
                                worker!!.systemConfig!!.length_of_quantity) +
                        "）"

                itemView.action_btn.visibility = View.VISIBLE
                itemView.action_btn.text = "完成"

                itemView.header_view.setBackgroundResource(R.color.card_blue)
                // toInt truncates, so production_qty 120.7 and processing_qty 45.9 give max 120
                // and progress 45.
                itemView.progressbar.max = itemValue!!.statistics.production_qty.toInt()
                itemView.progressbar.progress = itemValue!!.statistics.processing_qty.toInt()
            } else if(itemValue!!.state == BILL_TASK_FINISHED) {
                itemView.state_text.text = "已完成"
                itemView.state_text.setBackgroundResource(R.drawable.grey1_corner_rect)
                itemView.item_progress.visibility = View.VISIBLE
                // Hiding the button leaves its old text, which is unseen.
                itemView.action_btn.visibility = View.GONE

                itemView.header_view.setBackgroundResource(R.color.card_gray)
                itemView.tvProductCount.text = "更新总数：" +
                        DataFormatUtil.formatDecimal(itemValue!!.statistics.processing_qty,
                                worker!!.systemConfig!!.length_of_quantity)
                itemView.progressbar.max = itemValue!!.statistics.production_qty.toInt()
                itemView.progressbar.progress = itemValue!!.statistics.processing_qty.toInt()
            }
            else if(itemValue!!.state == BILL_TASK_DISCARD) {
                itemView.state_text.text = "已废弃"
                itemView.state_text.setBackgroundResource(R.drawable.grey1_corner_rect)
                // Progress views are hidden, so the count text and bar are not updated in this
                // branch.
                itemView.item_progress.visibility = View.GONE
                itemView.action_btn.visibility = View.VISIBLE
                itemView.action_btn.text = "删除"

                itemView.header_view.setBackgroundResource(R.color.card_gray)
            }

            //add tags
            if (itemValue!!.tags.isNotEmpty()) {
                itemView.tag_layout.visibility = View.VISIBLE
                tags.clear()
                tags.addAll(itemValue!!.tags)
                tagAdapter.notifyDataChanged()
            } else
                itemView.tag_layout.visibility = View.GONE

            //check urgent
            if(itemValue!!.urgent == 1)
                itemView.ic_urgent.visibility = View.VISIBLE
            else
                itemView.ic_urgent.visibility = View.GONE
        }
    }
}
