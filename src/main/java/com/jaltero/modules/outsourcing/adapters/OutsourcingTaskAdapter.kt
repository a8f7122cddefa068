/*
 * Shows outsourcing tasks as RecyclerView rows. The adapter keeps its own list of
 * OutSourceTaskItem, and each bind copies one item's fields into its row's views. A throttled row
 * click passes the row's bound position and item to a listener set from outside. The data changes
 * only through addAll and clear, and each call refreshes the whole list. Every row has an outgoing
 * half and an incoming half, and each half holds a count, done-versus-planned labels and a
 * progress bar.
 */
package com.jaltero.modules.outsourcing.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.bean.OutSourceTaskItem
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R
import com.jaltero.formatAttributesNew
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

class OutsourcingTaskAdapter(private val context: Context) : RecyclerView.Adapter<OutsourcingTaskAdapter.OutsourcingTaskViewHolder>() {

    /**
     * The holder looks up the item at this position in listData itself, so binding only passes the
     * index along.
     */
    override fun onBindViewHolder(holder: OutsourcingTaskViewHolder, position: Int) {
        holder.update(position)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * viewType is ignored, so every row inflates the same item_outsourcing_task layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutsourcingTaskViewHolder {
        return OutsourcingTaskViewHolder(parent)
    }

    /**
     * getItemCount and update read this list directly, so it should change only through addAll and
     * clear, which both notify the RecyclerView.
     */
    private val listData = ArrayList<OutSourceTaskItem>()

    /**
     * A null list is ignored and causes no refresh. A non-null list is appended after the existing
     * rows, so a caller reloading the data must call clear first.
     */
    fun addAll(list: List<OutSourceTaskItem>?) {
        if (list != null) {
            listData.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun clear() {
        listData.clear()
        notifyDataSetChanged()
    }

    interface OnAdapterItemActionListener {
        fun onItemAction(position: Int, value: OutSourceTaskItem)
    }

    /**
     * The listener is read when a click happens, so one set after rows exist still gets clicks.
     * With no listener set, clicks do nothing.
     */
    private var itemActionListener: OnAdapterItemActionListener? = null

    fun setItemActionListener(listener: OnAdapterItemActionListener) {
        itemActionListener = listener
    }

    inner class OutsourcingTaskViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_outsourcing_task, parent, false)) {

        /**
         * Each bind overwrites these fields, so a click reports the row's latest position and
         * item, not the ones it was created with.
         */
        var itemPosition: Int? = null
        var itemTask: OutSourceTaskItem? = null

        /**
         * The subscription is made once per holder and stays through every rebind of that holder.
         */
        init {
            // Ignore repeated taps within one second
            RxView.clicks(itemView).throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(
                            {
                                itemActionListener?.onItemAction(itemPosition!!, itemTask!!)
                            }
                    )
        }

        @SuppressLint("SetTextI18n")
        fun update(position: Int) {
            itemPosition = position
            itemTask = listData[position]

            itemView.findViewById<TextView>(R.id.code_text).text = itemTask!!.item!!.code
            itemView.findViewById<TextView>(R.id.name_text).text = itemTask!!.item!!.name

            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, itemTask!!.item!!.attributes)

            // Both branches set the visibility because a recycled row keeps whatever state the
            // previous item left on it.
            if (SystemConfigHelper.showImageUrl) {
                itemView.findViewById<ImageView>(R.id.procedure_image).visibility = View.VISIBLE
                // A null or blank URL shows the holder image straight away. A non-blank URL shows
                // the same image as a placeholder while Picasso loads.
                if (itemTask!!.item!!.imageUrl.isNullOrBlank()) {
                    itemView.findViewById<ImageView>(R.id.procedure_image).setImageResource(R.mipmap.ic_image_holder)
                } else {
                    Picasso.with(context)
                            .load(itemTask!!.item!!.imageUrl)
                            .placeholder(R.mipmap.ic_image_holder)
                            .into(itemView.findViewById<ImageView>(R.id.procedure_image))
                }
            } else {
                itemView.findViewById<ImageView>(R.id.procedure_image).visibility = View.GONE
            }

            // The string concatenation turns a null order or bill number into the text "null"
            // instead of failing.
            itemView.findViewById<TextView>(R.id.bill_number_text).text = "" + itemTask?.outsource_order_number + " | " + itemTask?.bill_number

            itemView.findViewById<TextView>(R.id.procedure_name_text).text = itemTask!!.procedure_name
            itemView.findViewById<TextView>(R.id.customer_text).text = itemTask!!.supplier

            // The count appears only for a value above zero. A null or zero value hides it, which
            // also clears any count a recycled row was still showing.
            if (itemTask!!.outCompNum != null && itemTask!!.outCompNum!!.toDouble() > 0) {
                itemView.findViewById<View>(R.id.out_number_text).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.out_number_text) as TextView).text = formatDecimal(itemTask!!.outCompNum, SystemConfigHelper.lengthOfQuantity)
            } else {
                itemView.findViewById<View>(R.id.out_number_text).visibility = View.GONE
            }

            // Each quantity is rounded to SystemConfigHelper.lengthOfQuantity decimals and then
            // followed by the item's unit.
            itemView.findViewById<TextView>(R.id.out_text).text = "已转出: ${formatDecimal(itemTask!!.alreadyOutCompNum, SystemConfigHelper.lengthOfQuantity).formatNumberUnit(itemTask!!.item!!.unit)}"

            itemView.findViewById<TextView>(R.id.out_plan_text).text = "计划转出: ${formatDecimal(itemTask!!.previousMaxProduction, SystemConfigHelper.lengthOfQuantity).formatNumberUnit(itemTask!!.item!!.unit)}"

            // ProgressBar takes whole numbers and toInt truncates. For example, a plan of 12.7
            // with 5.9 done gives max 12 and progress 5.
            itemView.findViewById<ProgressBar>(R.id.out_progress).max = itemTask!!.previousMaxProduction!!.toInt()
            itemView.findViewById<ProgressBar>(R.id.out_progress).progress = itemTask!!.alreadyOutCompNum!!.toInt()

            // The incoming count follows the same rule as the outgoing one: it is shown only when
            // above zero.
            if (itemTask!!.inQuantity != null && itemTask!!.inQuantity!!.toDouble() > 0) {
                itemView.findViewById<View>(R.id.in_number_text).visibility = View.VISIBLE
                (itemView.findViewById<View>(R.id.in_number_text) as TextView).text = formatDecimal(itemTask!!.inQuantity, SystemConfigHelper.lengthOfQuantity)
            } else {
                itemView.findViewById<View>(R.id.in_number_text).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.in_text).text = "已转入: ${formatDecimal(itemTask!!.alreadyInQuantity, SystemConfigHelper.lengthOfQuantity).formatNumberUnit(itemTask!!.item!!.unit)}"

            itemView.findViewById<TextView>(R.id.in_plan_text).text = "计划转入: ${formatDecimal(itemTask!!.procedureMaxProduction, SystemConfigHelper.lengthOfQuantity).formatNumberUnit(itemTask!!.item!!.unit)}"

            // The incoming bar truncates the same way, using procedureMaxProduction as its max and
            // alreadyInQuantity as its progress.
            itemView.findViewById<ProgressBar>(R.id.in_progress).max = itemTask!!.procedureMaxProduction!!.toInt()
            itemView.findViewById<ProgressBar>(R.id.in_progress).progress = itemTask!!.alreadyInQuantity!!.toInt()
        }
    }
}
