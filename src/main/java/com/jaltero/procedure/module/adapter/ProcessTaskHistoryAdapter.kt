/*
 * Shows a list of process task history records in a RecyclerView, one card for each
 * ProcessTaskHistoryItem. Callers replace the whole list through setAll, and each bind copies the
 * item's staff, quantities, state tags, images and remarks into the card. The item's needQc value
 * decides which layout the card uses: a qualified/unqualified pair, or a single job-booking count.
 * The adapter-level values isRepairRecord, snWorkReport and unit are read only at bind time, so
 * they should be set before setAll or followed by a refresh. Delete and history taps go to the
 * optional listener with the position and item from the last bind.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncui.list.divider.VerticalDividerItemDecoration
import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.procedure.formatRelativeTime
import com.jaltero.procedure.module.entities.ProcessTaskHistoryItem

class ProcessTaskHistoryAdapter(private val context: Context) :
    RecyclerView.Adapter<ProcessTaskHistoryAdapter.ProcessUpdateRecordViewHolder>() {

    // 是否是返修记录
    var isRepairRecord: Boolean = false

    // 是否开启单号汇报 0-关闭 1-开启
    var snWorkReport: Int = 0

    /**
     * setAll clears and refills this list rather than keeping the caller's list, so later changes
     * to that list do not reach the adapter. The item objects themselves are the same references.
     */
    private val dataList: ArrayList<ProcessTaskHistoryItem> = arrayListOf()
    var listener: OnAdapterItemActionListener? = null
    /**
     * This is the suffix given to formatNumberUnit for every quantity. update unwraps it with !!,
     * so it must be non-null whenever any row binds.
     */
    var unit: String? = ""

    /**
     * A null list leaves the adapter empty. notifyDataSetChanged rebinds every visible row, which
     * is also how new values of isRepairRecord, snWorkReport or unit reach cards already on
     * screen.
     */
    fun setAll(list: List<ProcessTaskHistoryItem>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProcessUpdateRecordViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProcessUpdateRecordViewHolder {
        return ProcessUpdateRecordViewHolder(parent)
    }

    /**
     * The position passed to both callbacks is the one captured by the holder at its last bind.
     */
    interface OnAdapterItemActionListener {
        fun onItemClick(position: Int, value: ProcessTaskHistoryItem)
        fun onItemDelete(position: Int, value: ProcessTaskHistoryItem)
    }

    /**
     * Each holder inflates its own card and owns its own ImageItemAdapter, so the image lists of
     * different rows never share an adapter.
     */
    inner class ProcessUpdateRecordViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.pd_item_process_update_record, parent, false)) {

        private val imageAdapter = ImageItemAdapter(context)

        /**
         * Both fields are null until the first update call and are overwritten on every rebind.
         * The click handlers read them, so a tap refers to the row most recently bound into this
         * holder.
         */
        internal var itemPosition: Int? = null
        internal var historyItem: ProcessTaskHistoryItem? = null


        init {
            val context = this@ProcessTaskHistoryAdapter.context
            // Images scroll horizontally. The transparent margin_8 divider before the first image,
            // between images and after the last image only adds spacing.
            itemView.findViewById<RecyclerView>(R.id.image_recycler_view).layoutManager = LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.image_recycler_view).addItemDecoration(VerticalDividerItemDecoration.Builder(context).sizeResId(R.dimen.margin_8).color(Color.TRANSPARENT).showFirstDivider().showLastDivider().build())
            itemView.findViewById<RecyclerView>(R.id.image_recycler_view).adapter = imageAdapter

            // This handler looks up the entry in dataList at the stored position instead of using
            // historyItem. The two match as long as the list has not changed since the bind.
            DelayClick(itemView.findViewById<ImageButton>(R.id.delete_btn)).onClick {
                if (null != this@ProcessTaskHistoryAdapter.listener) {
                    listener!!.onItemDelete(itemPosition!!, dataList[itemPosition!!])
                }
            }

            // The tap is ignored unless a bind has already set both fields and a listener is
            // attached.
            DelayClick(itemView.findViewById<ImageView>(R.id.snHistory)).onClick {
                if (null != historyItem && itemPosition != null) {
                    if (null != this@ProcessTaskHistoryAdapter.listener) {
                        listener?.let {
                            it.onItemClick(itemPosition as Int, historyItem!!)
                        }
                    }
                }
            }
        }

        fun update(position: Int) {
            itemPosition = position
            historyItem = dataList[position]
            // The staff name and the formatted creation time are joined by two spaces.
            itemView.findViewById<TextView>(R.id.staff_text).text = "${historyItem?.staffName}  ${formatRelativeTime(historyItem?.createTime)}"
            // Holders are recycled, so the delete button is hidden on every bind. It is shown
            // again below only when this item's states allow it; without this reset, a previous
            // row's button could stay visible.
            itemView.findViewById<ImageButton>(R.id.delete_btn).visibility = View.GONE
            val textColor1 = ContextCompat.getColor(context, R.color.text2)
            val textColor2 = ContextCompat.getColor(context, R.color.text3)
            val textColor3 = ContextCompat.getColor(context, R.color.text4)
            if (snWorkReport == 1) {
                itemView.findViewById<ImageView>(R.id.snHistory).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.snHistory).visibility = View.GONE
            }
            when{
                // Any needQc other than 1, including null, gives the qualified/unqualified layout.
                // Only exactly 1 gives the job-booking layout.
                historyItem?.needQc != 1 -> {
                    itemView.findViewById<TextView>(R.id.qualified_label).text = "合格品"
                    itemView.findViewById<TextView>(R.id.qualified_tag_text).text = historyItem?.qfdTagName
                    // The unqualified views are made visible first because a recycled card may
                    // have had them hidden. The zero-quantity check below hides them again when
                    // needed.
                    itemView.findViewById<ImageView>(R.id.unqualified_image).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.unqualified_label).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.unqualified_tag).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.unqualified_number_text).visibility = View.VISIBLE
                    // Delete needs both states in {2, 5, 8}. For example, qfdState 5 with
                    // uqfdState 2 shows the button, while qfdState 5 with uqfdState 1 keeps it
                    // hidden.
                    if (when (historyItem?.qfdState) {
                                2, 5, 8 -> {
                                    when (historyItem?.uqfdState) {
                                        2, 5, 8 -> true
                                        else -> false
                                    }
                                }
                                else -> false
                            }) {
                        itemView.findViewById<ImageButton>(R.id.delete_btn).visibility = View.VISIBLE
                    }
                    // All three state tags use the same mapping. States 0, 3 and 6 get the grey
                    // outline with text2, and 1, 2, 7 and 8 get the yellow outline with text3. Any
                    // other value, such as 4, 5 or null, falls to the red outline with text4.
                    when (historyItem?.qfdState) {
                        0, 3, 6 -> {
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setBackgroundResource(R.drawable.tag_grey_line)
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setTextColor(textColor1)
                        }
                        1, 2, 7, 8 -> {
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setBackgroundResource(R.drawable.tag_yellow_line)
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setTextColor(textColor2)
                        }
                        else -> {
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setBackgroundResource(R.drawable.tag_red_line)
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setTextColor(textColor3)
                        }
                    }
                    // The quantity goes through formatDecimal with the configured
                    // lengthOfQuantity, then formatNumberUnit attaches the unit.
                    itemView.findViewById<TextView>(R.id.qualified_number_text).text = formatNumberUnit(formatDecimal(historyItem?.qualifiedQty, SystemConfigHelper.lengthOfQuantity), unit!!)

                    itemView.findViewById<TextView>(R.id.unqualified_tag).text = historyItem?.uqfdTagName
                    when (historyItem?.uqfdState) {
                        0, 3, 6 -> {
                            itemView.findViewById<TextView>(R.id.unqualified_tag).setBackgroundResource(R.drawable.tag_grey_line)
                            itemView.findViewById<TextView>(R.id.unqualified_tag).setTextColor(textColor1)
                        }
                        1, 2, 7, 8 -> {
                            itemView.findViewById<TextView>(R.id.unqualified_tag).setBackgroundResource(R.drawable.tag_yellow_line)
                            itemView.findViewById<TextView>(R.id.unqualified_tag).setTextColor(textColor2)
                        }
                        else -> {
                            itemView.findViewById<TextView>(R.id.unqualified_tag).setBackgroundResource(R.drawable.tag_red_line)
                            itemView.findViewById<TextView>(R.id.unqualified_tag).setTextColor(textColor3)
                        }
                    }
                    itemView.findViewById<TextView>(R.id.unqualified_number_text).text = formatNumberUnit(formatDecimal(historyItem?.unQualifiedQty, SystemConfigHelper.lengthOfQuantity), unit!!)
                    // unQualifiedQty must be non-null here. A value equal to 0.0, such as 0 or
                    // 0.00, hides the whole unqualified row, so the row appears only for a nonzero
                    // unqualified quantity.
                    if (historyItem?.unQualifiedQty!!.toDouble() == 0.0) {
                        itemView.findViewById<ImageView>(R.id.unqualified_image).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.unqualified_label).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.unqualified_tag).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.unqualified_number_text).visibility = View.GONE
                    }
                }
                else -> {
                    run {

                        // The repair label appears when either the adapter is marked as a repair
                        // record list or the item's isRepair is 1. The plain label needs both to
                        // be off.
                        if (!isRepairRecord && historyItem!!.isRepair != 1) {
                            itemView.findViewById<TextView>(R.id.qualified_label).text = "报工数"
                        }else{
                            // This calls a four-argument formatNumberUnit with the separator "·"
                            // and the numbers 32 and 24. It is a different form from the
                            // two-argument call used for quantities.
                            itemView.findViewById<TextView>(R.id.qualified_label).text = formatNumberUnit("报工数·返修", "·", 32, 24)
                        }
                    }
                    itemView.findViewById<TextView>(R.id.qualified_tag_text).text = historyItem?.jbkTagName
                    itemView.findViewById<ImageView>(R.id.unqualified_image).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.unqualified_label).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.unqualified_tag).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.unqualified_number_text).visibility = View.GONE
                    // In this layout only jbkState decides the delete button: 2, 5 or 8 shows it.
                    // For example, jbkState 5 shows it and jbkState 7 does not.
                    if (when (historyItem?.jbkState) {
                                2, 5, 8 -> true
                                else -> false
                            }) {
                        itemView.findViewById<ImageButton>(R.id.delete_btn).visibility = View.VISIBLE
                    }
                    when (historyItem?.jbkState) {
                        0, 3, 6 -> {
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setBackgroundResource(R.drawable.tag_grey_line)
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setTextColor(textColor1)
                        }
                        1, 2, 7, 8 -> {
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setBackgroundResource(R.drawable.tag_yellow_line)
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setTextColor(textColor2)
                        }
                        else -> {
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setBackgroundResource(R.drawable.tag_red_line)
                            itemView.findViewById<TextView>(R.id.qualified_tag_text).setTextColor(textColor3)
                        }
                    }
                    // The job-booking quantity fills the main number. The unqualified number text
                    // is still written on the next line, even though its views stay hidden in this
                    // layout.
                    itemView.findViewById<TextView>(R.id.qualified_number_text).text = formatNumberUnit(formatDecimal(historyItem?.jobBookingQty, SystemConfigHelper.lengthOfQuantity), unit!!)
                    itemView.findViewById<TextView>(R.id.unqualified_number_text).text = formatNumberUnit(formatDecimal(historyItem?.unQualifiedQty, SystemConfigHelper.lengthOfQuantity), unit!!)
                }
            }

            when {
                // A null or empty list hides the image strip. imageAdapter is refilled only when
                // there are images, so the hidden strip may still hold the previous row's images.
                historyItem?.images.isNullOrEmpty() -> {
                    itemView.findViewById<RecyclerView>(R.id.image_recycler_view).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<RecyclerView>(R.id.image_recycler_view).visibility = View.VISIBLE
                    imageAdapter.setAll(historyItem?.images!!)
                }
            }
            when {
                // isNullOrBlank means a comment made only of spaces also hides both the remark
                // label and the remark text.
                historyItem?.comments.isNullOrBlank() -> {
                    itemView.findViewById<TextView>(R.id.remark_label).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.remark_text).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.remark_label).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.remark_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.remark_text).text = historyItem?.comments
                }
            }
        }
    }
}
