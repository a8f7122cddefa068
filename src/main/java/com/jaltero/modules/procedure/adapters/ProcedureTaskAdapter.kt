/*
 * Binds a list of procedure task items to task cards, showing rework quantity, an optional image,
 * name, code and attributes, remark, order number, customer, planned time, defect count and
 * produced against ideal quantity. Callers fill the list with addAll or empty it with clear, and
 * each call redraws the whole list. Each view holder subscribes to its click streams once, when it
 * is created. On each event it reports whichever item and position its latest update call stored.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.ProcedureTaskItem
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.procedure.module.worker.ProcedureTasksWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.jaltero.procedure.formatAttributesNew
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.getRelativeTimeTextColor
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_procedure_task.view.*

import java.util.concurrent.TimeUnit

class ProcedureTaskAdapter(private val context: Context) : RecyclerView.Adapter<com.jaltero.modules.procedure.adapters.ProcedureTaskAdapter.ProcedureTaskViewHolder>() {
    /**
     * Backing list whose order is the display order. Only addAll and clear change it, and both
     * notify the adapter.
     */
    private val listData = ArrayList<ProcedureTaskItem>()
    /**
     * The listener is read when each event fires, so one set after the holders exist still
     * receives events. While it is null, events are dropped by the safe call.
     */
    internal var itemClickListener: OnAdapterActionListener? = null
    private var worker: ProcedureTasksWorker? = null

    interface OnAdapterActionListener {
        fun onItemClick(value: ProcedureTaskItem, position: Int)
        fun onItemLongClick(value: ProcedureTaskItem)
        fun onReworkClick(value: ProcedureTaskItem)
    }

    /**
     * Inflates with the parent but does not attach to it, so the card gets the parent's layout
     * params and RecyclerView adds the view itself.
     */
    inner class ProcedureTaskViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(this@ProcedureTaskAdapter.context).inflate(R.layout.item_procedure_task, parent, false)) {
        var itemValue: ProcedureTaskItem? = null
        var itemPosition: Int? = null

        init {
            // throttleFirst passes the first tap and ignores further taps for one second, so a
            // double tap opens the item once.
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe { this@ProcedureTaskAdapter.itemClickListener?.onItemClick(itemValue!!, itemPosition!!) }

            // Long clicks are not throttled.
            RxView.longClicks(itemView).subscribe { this@ProcedureTaskAdapter.itemClickListener?.onItemLongClick(itemValue!!) }

            // The rework area has its own click stream, separate from the whole-card click.
            RxView.clicks(itemView.rework_layout).throttleFirst(1, TimeUnit.SECONDS).subscribe { this@ProcedureTaskAdapter.itemClickListener?.onReworkClick(itemValue!!) }
        }

        /**
         * Stores the position and item that the init subscriptions report. Every optional view is
         * explicitly shown or hidden because holders are recycled, and a previous row's state
         * would otherwise remain.
         */
        fun update(position: Int) {
            this.itemPosition = position
            this.itemValue = this@ProcedureTaskAdapter.listData[position]

            val value = itemValue!!

            //是否备注过
            val anyPreComments = value.preCommentsTag!!
            // A tag of 0 hides the remark marker; any other value shows it.
            if (anyPreComments == 0) {
                itemView.remark_tip.visibility = View.GONE
            } else {
                itemView.remark_tip.visibility = View.VISIBLE
            }

            val item = value.item!!

            // punit is used unless it is null or blank, in which case unit is used.
            val unit = if (item.punit.isNullOrBlank()) item.unit else item.punit

            val repairNum = value.shouldRepairNum
            // The rework row appears only for a positive count; null, zero or negative hides it.
            if (repairNum != null) {
                if (repairNum.toDouble() > 0) {
                    itemView.rework_layout.visibility = View.VISIBLE
                    val t = SpannableStringBuilder()
                    t.append(repairNum.formatDecimal(SystemConfigHelper.lengthOfQuantity))
                    val l = t.length
                    // The 30 px size covers only the number, from 0 to l. With exclusive bounds,
                    // the unit text appended next stays at normal size: 3 with unit kg shows a
                    // large formatted 3 followed by kg需要返修.
                    t.setSpan(AbsoluteSizeSpan(30), 0, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    t.append(unit + "需要返修")
                    itemView.rework_text.text = t
                } else {
                    itemView.rework_layout.visibility = View.GONE
                }
            } else {
                itemView.rework_layout.visibility = View.GONE
            }

            //展示流程图片的配置
            if (SystemConfigHelper.showImageUrl) {
                itemView.procedure_image.visibility = View.VISIBLE
                if (item.image != null && !item.image!!.url.isNullOrBlank()) {
                    Picasso.with(context).load(item.image!!.url).placeholder(R.drawable.ic_placeholder_small).into(itemView.procedure_image)
                } else {
                    // Cancelling matters for recycled holders: a load still pending for an earlier
                    // item could otherwise replace this placeholder.
                    Picasso.with(context).cancelRequest(itemView.procedure_image)
                    itemView.procedure_image.setImageResource(R.drawable.ic_placeholder_small)
                }
            } else {
                itemView.procedure_image.visibility = View.GONE
            }

            itemView.name_text.text = item.name
            itemView.code_text.text = item.code
            itemView.attributes_text.text = formatAttributesNew(context, item.itemAttribute)

            // The remark icon and its text are hidden or shown together; customer uses the same
            // pattern below.
            if (value.productComments.isNullOrBlank()) {
                itemView.comment_text.visibility = View.GONE
                itemView.ic_remark.visibility = View.GONE
            } else {
                itemView.ic_remark.visibility = View.VISIBLE
                itemView.comment_text.visibility = View.VISIBLE
                itemView.comment_text.text = "备注：${value.productComments}"
            }
            itemView.bill_number_text.text = value.porderNumber

            if (value.clientName.isNullOrBlank()) {
                itemView.customer_text.visibility = View.GONE
                itemView.ic_customer.visibility = View.GONE
            } else {
                itemView.ic_customer.visibility = View.VISIBLE
                itemView.customer_text.visibility = View.VISIBLE
                itemView.customer_text.text = value.clientName
            }

            val planStartTime = value.planStartTime
            val planEndTime = value.planEndTime
            val simpleTime = value.isSimpleTime
            // The last argument is true only when isSimpleTime equals 0, and the colour uses the
            // same flag.
            itemView.task_time_text.text = formatRelativeTime(planStartTime, planEndTime, simpleTime == 0)
            itemView.task_time_text.setTextColor(getRelativeTimeTextColor(context, planStartTime, planEndTime, simpleTime == 0))

            val unqualified = value.badProducedNum
            if (unqualified != null) {
                if (unqualified.toDouble() > 0) {
                    itemView.unqualified_text.visibility = View.VISIBLE
                    // Shown only for a positive defect count, formatted to the configured quantity
                    // precision.
                    itemView.unqualified_text.text = "次品" + DataFormatUtil.formatDecimal(value.badProducedNum, SystemConfigHelper.lengthOfQuantity)
                } else {
                    itemView.unqualified_text.visibility = View.GONE
                }
            } else {
                itemView.unqualified_text.visibility = View.GONE
            }

            // Builds produced/ideal, such as 5/10, then adds the unit. ideallyProductNum and unit
            // must be non-null, or the non-null assertion throws.
            itemView.total_number_text.text = formatNumberUnit("${value.producedNum.formatDecimal(SystemConfigHelper.lengthOfQuantity)}/${value.ideallyProductNum!!.formatDecimal(SystemConfigHelper.lengthOfQuantity)}", unit!!, true)

            (itemView.findViewById<View>(R.id.should_number_text) as TextView).text = {
                if (value.productiveNum!!.toDouble() > 0) {
                    // A positive count is formatted; zero or negative shows 0. The surrounding
                    // lambda is invoked immediately.
                    value.productiveNum!!.formatDecimal(SystemConfigHelper.lengthOfQuantity)
                } else {
                    "0"
                }
            }()
        }
    }

    /**
     * Same effect as assigning itemClickListener directly.
     */
    fun setOnItemClickListener(l: OnAdapterActionListener) {
        this.itemClickListener = l
    }

    /**
     * Appends after existing items rather than replacing them.
     */
    fun addAll(items: List<ProcedureTaskItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        listData.clear()
        notifyDataSetChanged()
    }

    /**
     * Only stores the worker.
     */
    fun attachWorker(worker: ProcedureTasksWorker) {
        this.worker = worker
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcedureTaskViewHolder {
        return ProcedureTaskViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return listData.count()
    }

    /**
     * Binding reads the item by position from listData inside update.
     */
    override fun onBindViewHolder(holder: ProcedureTaskViewHolder, position: Int) {
        holder.update(position)
    }
}
