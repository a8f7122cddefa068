/*
 * Binds a list of process task history records to RecyclerView rows, one inflated layout per row,
 * and reports row taps and delete taps to an outside listener. Callers fill the list through
 * setAll and set the adapter-wide flags and unit before or between binds, because each bind reads
 * them. Each row's holder reads its record from the shared list by position, then picks one of two
 * layouts depending on whether the record needs QC. The tag colours and the visibility of the
 * delete button come from numeric state codes on the record.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.ProcessTaskHistoryItem
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.formatRelativeTime
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.comm.adapters.ImageItemAdapter
import com.jaltero.newcore.R
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import kotlinx.android.synthetic.main.item_process_update_record.view.*

import java.util.concurrent.TimeUnit

class ProcessTaskHistoryAdapter(private val context: Context) : RecyclerView.Adapter<ProcessTaskHistoryAdapter.ProcessUpdateRecordViewHolder>() {

    /**
     * Backing store shared by every holder; it is replaced only through setAll, and click handlers
     * index into it by the position of the last bind.
     */
    private val dataList = ArrayList<ProcessTaskHistoryItem>()
    /**
     * When true, every record that needs QC gets the repair label, whatever its own isRepair
     * value.
     */
    var isRepairRecord = false
    /**
     * Adapter-wide switch: only the value 1 shows the snHistory view on every row.
     */
    var snWorkReport = 0
    var listener: OnAdapterItemActionListener? = null
    /**
     * Appended to every quantity with a non-null assertion, so it must not be null when a row is
     * bound.
     */
    var unit: String? = ""

    interface OnAdapterItemActionListener {
        fun onItemClick(position: Int, value: ProcessTaskHistoryItem)
        fun onItemDelete(position: Int, value: ProcessTaskHistoryItem)
    }

    /**
     * A null list leaves the adapter empty rather than keeping the old rows, and the whole list is
     * redrawn each time.
     */
    fun setAll(list: List<ProcessTaskHistoryItem>?) {
        dataList.clear()
        list?.let {
            dataList.addAll(it)
        }
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProcessUpdateRecordViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcessUpdateRecordViewHolder {
        return ProcessUpdateRecordViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Inner so that the holder can read the adapter's context, list, listener, flags and unit
     * directly.
     */
    inner class ProcessUpdateRecordViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_process_update_record, parent, false)) {
        private var historyItem: ProcessTaskHistoryItem? = null
        /**
         * Each holder creates one image adapter in its constructor and reuses it across rebinds,
         * only swapping its contents.
         */
        private val imageAdapter: ImageItemAdapter = ImageItemAdapter(context)
        private var itemPosition: Int? = null

        init {
            itemView.image_recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemView.image_recycler_view.addItemDecoration(
                    VerticalDividerItemDecoration.Builder(context)
                            .sizeResId(R.dimen.margin_8)
                            .color(Color.TRANSPARENT)
                            .showFirstDivider()
                            .showLastDivider()
                            .build()
            )
            itemView.image_recycler_view.adapter = imageAdapter
            // The subscriptions are made once per holder, so they outlive rebinds and read
            // itemPosition at tap time; throttleFirst lets the first tap through and drops further
            // taps within one second.
            RxView.clicks(itemView.delete_btn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Looks the record up again by the stored position rather than using historyItem,
                // so update must have run before any tap.
                this@ProcessTaskHistoryAdapter.listener?.onItemDelete(itemPosition!!, this@ProcessTaskHistoryAdapter.dataList[itemPosition!!])
            }
            RxView.clicks(itemView.snHistory).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // Local copies allow the smart cast; before the first bind both are null and the
                // tap is ignored.
                val history = historyItem
                val position = itemPosition
                if (history != null && position != null) {
                    this@ProcessTaskHistoryAdapter.listener?.onItemClick(position, history)
                }
            }
        }

        fun update(position: Int) {
            // Stored for the click handlers, which fire later.
            this.itemPosition = position
            val processTaskHistoryItem: ProcessTaskHistoryItem = this@ProcessTaskHistoryAdapter.dataList[position]
            this.historyItem = processTaskHistoryItem
            // The staff name and the relative creation time, separated by two spaces.
            itemView.staff_text.text = StringBuilder().append(processTaskHistoryItem.staffName).append("  ").append(formatRelativeTime(processTaskHistoryItem.createTime)).toString()
            // Delete button stays hidden unless the item state allows deleting
            itemView.delete_btn.visibility = View.GONE
            // Tag colours: grey tags use text2, yellow tags use text3, and red tags use text4.
            val colorActive = ContextCompat.getColor(this@ProcessTaskHistoryAdapter.context, R.color.text2)
            val colorWarning = ContextCompat.getColor(this@ProcessTaskHistoryAdapter.context, R.color.text3)
            val colorError = ContextCompat.getColor(this@ProcessTaskHistoryAdapter.context, R.color.text4)

            // Set on every bind, because recycled views keep the visibility of their last row.
            if (snWorkReport == 1) {
                itemView.snHistory.visibility = View.VISIBLE
            } else {
                itemView.snHistory.visibility = View.GONE
            }

            // When needQc is 1, the row shows one reported quantity with the jbk tag and hides the
            // whole unqualified group.
            if (processTaskHistoryItem.needQc == 1) {
                if (isRepairRecord) {
                    itemView.qualified_label.text = formatNumberUnit("报工数·返修", "·", 32, 24)
                } else if ((processTaskHistoryItem.isRepair ?: 0) == 1) {
                    itemView.qualified_label.text = formatNumberUnit("报工数·返修", "·", 32, 24)
                } else {
                    itemView.qualified_label.text = "报工数"
                }
                itemView.qualified_tag_text.text = processTaskHistoryItem.jbkTagName
                itemView.unqualified_image.visibility = View.GONE
                itemView.unqualified_label.visibility = View.GONE
                itemView.unqualified_tag.visibility = View.GONE
                itemView.unqualified_number_text.visibility = View.GONE

                // For example, jbkState 2 shows the delete button and a yellow tag, 5 shows the
                // delete button and a red tag, and 3 shows a grey tag with no delete button.
                if (processTaskHistoryItem.jbkState == 2 || processTaskHistoryItem.jbkState == 5 || processTaskHistoryItem.jbkState == 8) {
                    itemView.delete_btn.visibility = View.VISIBLE
                }

                when (processTaskHistoryItem.jbkState) {
                    0, 3, 6 -> {
                        itemView.qualified_tag_text.setBackgroundResource(R.drawable.tag_grey_line)
                        itemView.qualified_tag_text.setTextColor(colorActive)
                    }
                    // Any code outside 0 to 3 and 6 to 8, such as 4 or 5, falls through to the red
                    // tag.
                    1, 2, 7, 8 -> {
                        itemView.qualified_tag_text.setBackgroundResource(R.drawable.tag_yellow_line)
                        itemView.qualified_tag_text.setTextColor(colorWarning)
                    }
                    else -> {
                        itemView.qualified_tag_text.setBackgroundResource(R.drawable.tag_red_line)
                        itemView.qualified_tag_text.setTextColor(colorError)
                    }
                }

                itemView.qualified_number_text.text = formatNumberUnit(formatDecimal(processTaskHistoryItem.jobBookingQty, SystemConfigHelper.getLengthOfQuantity()), unit!!)
                // This text is filled even though the view was hidden just above.
                itemView.unqualified_number_text.text = formatNumberUnit(formatDecimal(processTaskHistoryItem.unQualifiedQty, SystemConfigHelper.getLengthOfQuantity()), unit!!)
            } else {
                itemView.qualified_label.text = "合格品"
                itemView.qualified_tag_text.text = processTaskHistoryItem.qfdTagName
                itemView.unqualified_image.visibility = View.VISIBLE
                itemView.unqualified_label.visibility = View.VISIBLE
                itemView.unqualified_tag.visibility = View.VISIBLE
                itemView.unqualified_number_text.visibility = View.VISIBLE

                // Both the qualified state and the unqualified state must be 2, 5 or 8 for
                // deletion; for example, a qfdState of 2 with a uqfdState of 3 keeps the button
                // hidden.
                if (processTaskHistoryItem.qfdState == 2 || processTaskHistoryItem.qfdState == 5 || processTaskHistoryItem.qfdState == 8) {
                    if (processTaskHistoryItem.uqfdState == 2 || processTaskHistoryItem.uqfdState == 5 || processTaskHistoryItem.uqfdState == 8) {
                        itemView.delete_btn.visibility = View.VISIBLE
                    }
                }

                when (processTaskHistoryItem.qfdState) {
                    0, 3, 6 -> {
                        itemView.qualified_tag_text.setBackgroundResource(R.drawable.tag_grey_line)
                        itemView.qualified_tag_text.setTextColor(colorActive)
                    }
                    1, 2, 7, 8 -> {
                        itemView.qualified_tag_text.setBackgroundResource(R.drawable.tag_yellow_line)
                        itemView.qualified_tag_text.setTextColor(colorWarning)
                    }
                    else -> {
                        itemView.qualified_tag_text.setBackgroundResource(R.drawable.tag_red_line)
                        itemView.qualified_tag_text.setTextColor(colorError)
                    }
                }

                // The quantity is rounded by formatDecimal using the length setting from
                // SystemConfigHelper, and the unit is then appended.
                itemView.qualified_number_text.text = formatNumberUnit(formatDecimal(processTaskHistoryItem.qualifiedQty, SystemConfigHelper.getLengthOfQuantity()), unit!!)

                itemView.unqualified_tag.text = processTaskHistoryItem.uqfdTagName
                // Uses the same three colour buckets as the qualified tag, but it is driven by
                // uqfdState.
                when (processTaskHistoryItem.uqfdState) {
                    0, 3, 6 -> {
                        itemView.unqualified_tag.setBackgroundResource(R.drawable.tag_grey_line)
                        itemView.unqualified_tag.setTextColor(colorActive)
                    }
                    1, 2, 7, 8 -> {
                        itemView.unqualified_tag.setBackgroundResource(R.drawable.tag_yellow_line)
                        itemView.unqualified_tag.setTextColor(colorWarning)
                    }
                    else -> {
                        itemView.unqualified_tag.setBackgroundResource(R.drawable.tag_red_line)
                        itemView.unqualified_tag.setTextColor(colorError)
                    }
                }

                itemView.unqualified_number_text.text = formatNumberUnit(formatDecimal(processTaskHistoryItem.unQualifiedQty, SystemConfigHelper.getLengthOfQuantity()), unit!!)

                // A zero unqualified quantity hides the four unqualified views made visible above,
                // so only the qualified row remains; a null quantity throws here.
                if (processTaskHistoryItem.unQualifiedQty!!.toDouble() == 0.0) {
                    itemView.unqualified_image.visibility = View.GONE
                    itemView.unqualified_label.visibility = View.GONE
                    itemView.unqualified_tag.visibility = View.GONE
                    itemView.unqualified_number_text.visibility = View.GONE
                }
            }
            // Hiding the list when there are no images keeps a recycled row from showing the
            // previous record's images, because the image adapter is not cleared in that case.
            if (processTaskHistoryItem.images != null && processTaskHistoryItem.images!!.isNotEmpty()) {
                itemView.image_recycler_view.visibility = View.VISIBLE
                this.imageAdapter.setAll(processTaskHistoryItem.images!!)
            } else {
                itemView.image_recycler_view.visibility = View.GONE
            }
            // isBlank also treats a comment that holds only whitespace as empty, so both the label
            // and the text are hidden.
            if (processTaskHistoryItem.comments == null || processTaskHistoryItem.comments!!.isBlank()) {
                itemView.remark_label.visibility = View.GONE
                itemView.remark_text.visibility = View.GONE
            } else {
                itemView.remark_label.visibility = View.VISIBLE
                itemView.remark_text.visibility = View.VISIBLE
                itemView.remark_text.text = processTaskHistoryItem.comments
            }
        }
    }
}
