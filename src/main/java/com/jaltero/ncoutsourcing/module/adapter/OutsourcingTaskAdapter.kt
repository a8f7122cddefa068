/*
 * Shows outsourcing tasks in a RecyclerView, one row per task. Each row holds the item code, name
 * and attributes, an optional image, the order and bill numbers, the supplier, and two progress
 * bars for quantities moved out and in. Callers fill the adapter with addAll and empty it with
 * clear, and both refresh the whole list. Each view holder inflates its row once. Its update
 * method copies the task at a position into the row and keeps that position and task, so the click
 * handler set up in init can pass them to the listener given to setItemActionListener.
 */
package com.jaltero.ncoutsourcing.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.minovia.nccomponents.image.setImage
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import com.jaltero.ncoutsourcing.module.entities.OutSourceTaskItem
import com.jaltero.ncoutsourcing.utils.formatAttributesNew
import com.jaltero.ncoutsourcing.utils.formatDecimal
import com.jaltero.ncoutsourcing.utils.formatNumberUnit
import com.jaltero.ncui.utils.DelayClick

class OutsourcingTaskAdapter(private val context: Context) : RecyclerView.Adapter<OutsourcingTaskAdapter.OutsourcingTaskViewHolder>() {

    /**
     * Backing list for getItemCount and binding. Only addAll and clear change it, and each is
     * followed by a full refresh.
     */
    private val listData = ArrayList<OutSourceTaskItem>()

    /**
     * Stays null until setItemActionListener is called, and while null, row clicks do nothing.
     */
    private var itemActionListener: OnAdapterItemActionListener? = null

    interface OnAdapterItemActionListener {
        fun onItemAction(position: Int, value: OutSourceTaskItem)
    }

    /**
     * A null list is ignored with no refresh. Otherwise items are added after the existing ones
     * rather than replacing them, so call clear first to show a new set.
     */
    fun addAll(list: List<OutSourceTaskItem>?) {
        list?.let {
            listData.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * This notifies the RecyclerView, so the rows are removed from the screen at once.
     */
    fun clear() {
        listData.clear()
        notifyDataSetChanged()
    }

    fun setItemActionListener(listener: OnAdapterItemActionListener) {
        itemActionListener = listener
    }

    override fun onBindViewHolder(holder: OutsourcingTaskViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutsourcingTaskViewHolder {
        return OutsourcingTaskViewHolder(parent)
    }

    /**
     * Each holder inflates its own row into the parent without attaching it, and RecyclerView
     * attaches it later.
     */
    inner class OutsourcingTaskViewHolder(parent: ViewGroup?)
        : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.nco_item_outsourcing_task, parent, false)) {

        /**
         * Both are set on every update. The click handler assumes they are non-null, so a row must
         * be bound before it is clicked.
         */
        var itemPosition: Int? = null
        var itemTask: OutSourceTaskItem? = null

        init {
            // Registered once per holder. Because the holder is reused for other positions, the
            // handler reads the current itemPosition and itemTask at click time instead of
            // capturing them here.
            DelayClick(itemView).onClick {
                if (itemActionListener != null) {
                    itemActionListener?.onItemAction(itemPosition!!, itemTask!!)
                }
            }
        }

        /**
         * Requires task.item, previousMaxProduction, alreadyOutCompNum, procedureMaxProduction and
         * alreadyInQuantity to be non-null, because each is unwrapped with !!.
         */
        fun update(position: Int) {
            itemPosition = position
            itemTask = listData[position]

            itemView.findViewById<TextView>(R.id.code_text).text = itemTask!!.item!!.code
            itemView.findViewById<TextView>(R.id.name_text).text = itemTask!!.item!!.name
            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, itemTask!!.item!!.attributes)

            // Both branches set visibility, and the config flag is read on every bind, so a
            // recycled row never keeps its previous task's image state.
            if (SystemConfigHelper.showImageUrl) {
                itemView.findViewById<ImageView>(R.id.procedure_image).visibility = View.VISIBLE
                // A blank or missing URL shows the placeholder, which also replaces any image left
                // by a recycled row.
                if (itemTask!!.item!!.imageUrl.isNullOrBlank()) {
                    itemView.findViewById<ImageView>(R.id.procedure_image).setImageResource(R.mipmap.ic_image_holder)
                } else {
                    itemView.findViewById<ImageView>(R.id.procedure_image).setImage(itemTask?.item?.imageUrl)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.procedure_image).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.bill_number_text).text = "${itemTask?.outsource_order_number} | ${itemTask?.bill_number}"
            itemView.findViewById<TextView>(R.id.procedure_name_text).text = itemTask!!.procedure_name
            itemView.findViewById<TextView>(R.id.customer_text).text = itemTask!!.supplier

            // The out count shows only when it is present and above zero. For example, null or 0
            // hides the view.
            if (itemTask!!.outCompNum != null && itemTask!!.outCompNum!!.toDouble() > 0) {
                itemView.findViewById<View>(R.id.out_number_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.out_number_text).text = formatDecimal(itemTask!!.outCompNum, SystemConfigHelper.lengthOfQuantity)
            } else {
                itemView.findViewById<View>(R.id.out_number_text).visibility = View.GONE
            }

            // Quantities are formatted to the configured length and then paired with the item's
            // unit.
            itemView.findViewById<TextView>(R.id.out_text).text = "已转出: ${formatNumberUnit(formatDecimal(itemTask!!.alreadyOutCompNum, SystemConfigHelper.lengthOfQuantity), itemTask!!.item!!.unit)}"
            itemView.findViewById<TextView>(R.id.out_plan_text).text = "计划转出: ${formatNumberUnit(formatDecimal(itemTask!!.previousMaxProduction, SystemConfigHelper.lengthOfQuantity), itemTask!!.item!!.unit)}"
            // The bar's max is the planned out quantity and its progress is the amount already
            // out, both converted to Int.
            itemView.findViewById<ProgressBar>(R.id.out_progress).max = itemTask!!.previousMaxProduction!!.toInt()
            itemView.findViewById<ProgressBar>(R.id.out_progress).progress = itemTask!!.alreadyOutCompNum!!.toInt()

            // The in count follows the same rule as the out count: null or zero hides the view.
            if (itemTask!!.inQuantity != null && itemTask!!.inQuantity!!.toDouble() > 0) {
                itemView.findViewById<View>(R.id.in_number_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.in_number_text).text = formatDecimal(itemTask!!.inQuantity, SystemConfigHelper.lengthOfQuantity)
            } else {
                itemView.findViewById<View>(R.id.in_number_text).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.in_text).text = "已转入: ${formatNumberUnit(formatDecimal(itemTask!!.alreadyInQuantity, SystemConfigHelper.lengthOfQuantity), itemTask!!.item!!.unit)}"
            itemView.findViewById<TextView>(R.id.in_plan_text).text = "计划转入: ${formatNumberUnit(formatDecimal(itemTask!!.procedureMaxProduction, SystemConfigHelper.lengthOfQuantity), itemTask!!.item!!.unit)}"
            // The inbound bar measures alreadyInQuantity against procedureMaxProduction.
            itemView.findViewById<ProgressBar>(R.id.in_progress).max = itemTask!!.procedureMaxProduction!!.toInt()
            itemView.findViewById<ProgressBar>(R.id.in_progress).progress = itemTask!!.alreadyInQuantity!!.toInt()

        }

    }
}
