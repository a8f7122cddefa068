/*
 * Shows a list of production task items as rows and lets the user pick which ones to assign work
 * to. The caller fills the list through addAll, and each bind calls the holder's update to fill a
 * row before it wires up the checkbox and row clicks. Selection is kept in each item's own
 * isSelected flag, which the caller can reach through listData. A checkbox click on an assignable
 * item copies its state to every item with the same procedureSectionId, then reports the totals
 * through OnAllChangeListener. getSelectedItems later collects the checked items.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.NewCoreApp
import com.jaltero.bean.ProcedureTaskItem
import com.jaltero.formatAttributesNew
import com.jaltero.formatDecimal
import com.jaltero.formatNumberUnit
import com.jaltero.formatRelativeTime
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.procedure.workers.ProcedureTasksWorker
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.jaltero.util.ToastUtil
import com.squareup.picasso.Picasso

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Every holder this adapter creates is an inner class, so it reads listData, context and
 * itemClickListener straight from the adapter.
 */
class AssignWorkAdapter(private val context: Context) : RecyclerView.Adapter<AssignWorkAdapter.AssignWorkViewHolder>() {
    private var itemClickListener: OnAdapterActionListener? = null
    /**
     * setOnAllChangeListener must be called before a user clicks the checkbox of an assignable
     * item, because checkAllStatus reads this lateinit field and throws if it is unset.
     */
    private lateinit var allSelectedListener: OnAllChangeListener
    var listData: ArrayList<ProcedureTaskItem> = arrayListOf()
    /**
     * Holds only the holder created most recently, and each call to onCreateViewHolder replaces
     * it.
     */
    var assignWorkViewHolder: AssignWorkViewHolder? = null
    private var worker: ProcedureTasksWorker? = null

    /**
     * Returns a new list of the checked items in listData order. It is empty when nothing is
     * checked.
     */
    fun getSelectedItems(): List<ProcedureTaskItem> {
        val res: ArrayList<ProcedureTaskItem> = arrayListOf()
        listData.forEach {
            if (it.isSelected) res.add(it)
        }
        return res
    }

    interface OnAdapterActionListener {
        fun onItemClick(value: ProcedureTaskItem, position: Int)
        fun onReworkClick(value: ProcedureTaskItem)
    }

    interface OnAllChangeListener {
        fun onAllSelectOrNot(selectOrNot: Boolean, selectCount: Int)
    }

    fun setOnItemClickListener(l: OnAdapterActionListener) {
        this.itemClickListener = l
    }

    fun setOnAllChangeListener(l: OnAllChangeListener) {
        allSelectedListener = l
    }

    fun addAll(items: List<ProcedureTaskItem>) {
        listData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Does not notify the RecyclerView, so call updateUi or addAll afterwards to redraw the rows.
     */
    fun clear() {
        listData.clear()
    }

    fun attachWorker(worker: ProcedureTasksWorker) {
        this.worker = worker
    }

    fun updateUi() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignWorkViewHolder {
        assignWorkViewHolder = AssignWorkViewHolder(parent)
        return assignWorkViewHolder!!
    }


    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Counts the checked items and reports whether all of them are checked. For example, three
     * items with two checked report (false, 2), and an empty list reports (true, 0).
     */
    fun checkAllStatus() {
        var selectNum = 0
        var isAllSelect = true
        for (i in 0 until listData.size) {
            val check = listData[i].isSelected
            if (check == false) {
                isAllSelect = false
            }
            if (check) {
                selectNum++
            }
        }
        allSelectedListener.onAllSelectOrNot(isAllSelect, selectNum)
    }

    /**
     * The click listeners are set again on every bind and capture this row's item and position, so
     * they always act on the item now shown.
     */
    override fun onBindViewHolder(holder: AssignWorkViewHolder, position: Int) {
        holder.update(position)
        val dataBean = listData[position]
        // This line runs after update, so it sets the final checkbox state for both true and false
        // values.
        holder.itemView?.findViewById<CheckBox>(R.id.checkBox)?.isChecked = dataBean.isSelected
        holder.itemView?.findViewById<CheckBox>(R.id.checkBox)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only items with canAssignWork equal to 1 change their selection. update disables
                // the checkbox for all other items.
                if (dataBean.canAssignWork == 1) {
                    // Reads the checkbox's state after the click has toggled it. If no checkbox is
                    // found, it falls back to selected.
                    dataBean.isSelected = holder.itemView?.findViewById<CheckBox>(R.id.checkBox)?.isChecked ?: true
                    // items of the same procedure section follow the clicked item
                    listData.forEach {
                        // An item with a null procedureSectionId changes only itself, because the
                        // null check blocks the match with other null sections.
                        if (dataBean.procedureSectionId != null && dataBean.procedureSectionId == it.procedureSectionId) {
                            it.isSelected = dataBean.isSelected
                        }
                    }
                    checkAllStatus()
                    // Rebinds every row so that the checkboxes of the other items in the same
                    // section show their new state.
                    notifyDataSetChanged()
                }
            }
        })
        holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (dataBean.canAssignWork != 1) {
                    // A null producedNum gives -1, which leads to the second toast. Otherwise,
                    // produced 10 against an ideal of 10 compares to 0, so the first toast is
                    // shown.
                    if ((dataBean.producedNum?.compareTo(dataBean.ideallyProductNum) ?: -1) >= 0) {
                        ToastUtil.show(NewCoreApp.getInstance(),"已完成的任务不可分工")
                    } else {
                        ToastUtil.show(NewCoreApp.getInstance(),"派发给组的任务不支持分工")
                    }
                }
                // The item click is reported whether or not the item can be assigned.
                itemClickListener?.onItemClick(dataBean, position)
            }
        })
    }

    inner class AssignWorkViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assign_work, parent, false)) {
        private var itemValue: ProcedureTaskItem? = null
        private var itemPosition: Int? = null

        init {
            RxView.clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {

                        if (itemClickListener != null) {
                            itemClickListener!!.onItemClick(itemValue!!, itemPosition!!)
                        }
                    }
        }

        fun update(position: Int) {
            itemPosition = position
            itemValue = listData[position]
            // A preCommentsTag of 0 hides the tip icon, and any other value shows it. A null value
            // throws.
            if (itemValue!!.preCommentsTag!! == 0){
                itemView?.findViewById<ImageView>(R.id.remark_tip)?.visibility = View.GONE
            }else itemView?.findViewById<ImageView>(R.id.remark_tip)?.visibility = View.VISIBLE

            val unit = itemValue!!.item!!.unit
            // The rework row appears only for a shouldRepairNum above zero. Null and zero both
            // hide it.
            if (itemValue!!.shouldRepairNum != null && itemValue!!.shouldRepairNum!!.toDouble() > 0.0) {
                itemView?.findViewById<RelativeLayout>(R.id.rework_layout)?.visibility = View.VISIBLE


                val reworkText = SpannableStringBuilder()
                reworkText.append(formatDecimal(itemValue!!.shouldRepairNum!!, SystemConfigHelper.getLengthOfQuantity()))
                // The size span covers only the number appended so far. Because it is exclusive at
                // its end, the unit text appended next keeps the normal size. The size of 18 is in
                // pixels.
                reworkText.setSpan(AbsoluteSizeSpan(18), 0, reworkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                reworkText.append(unit + "需要返修")

                itemView?.findViewById<TextView>(R.id.rework_text)?.text = reworkText
            } else {
                itemView?.findViewById<RelativeLayout>(R.id.rework_layout)?.visibility = View.GONE
            }
            if (SystemConfigHelper.getShowImageUrl()) {
                itemView?.findViewById<ImageView>(R.id.procedure_image)?.visibility = View.VISIBLE
                if (itemValue!!.item?.image != null && !itemValue!!.item!!.image!!.url.isNullOrBlank()) {
                    Picasso.with(context)
                            .load(itemValue!!.item!!.image!!.url)
                            .placeholder(R.drawable.ic_placeholder_small)
                            .into(itemView.findViewById<ImageView>(R.id.procedure_image))
                } else {
                    // Cancelling the load stops a request made for an earlier item from later
                    // drawing its image into this reused row.
                    Picasso.with(context).cancelRequest(itemView.findViewById<ImageView>(R.id.procedure_image))
                    itemView.findViewById<ImageView>(R.id.procedure_image).setImageResource(R.drawable.ic_placeholder_small)
                }
            } else {
                itemView?.findViewById<ImageView>(R.id.procedure_image)?.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.name_text).text = itemValue!!.item?.name
            itemView.findViewById<TextView>(R.id.code_text).text = itemValue!!.item?.code
            itemView.findViewById<TextView>(R.id.attributes_text).text = context.formatAttributesNew(itemValue!!.item?.itemAttribute)
            if (itemValue!!.productComments.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.comment_text)?.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ic_remark)?.visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.ic_remark)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.comment_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.comment_text).text = "备注：" + itemValue!!.productComments
            }

            itemView.findViewById<TextView>(R.id.bill_number_text).text = itemValue!!.porderNumber

            if (itemValue!!.clientName.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.customer_text).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.ic_customer).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.ic_customer).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.customer_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.customer_text).text = itemValue!!.clientName
            }


            // The third argument is true only when isSimpleTime() returns 0.
            itemView.findViewById<TextView>(R.id.task_time_text).text = formatRelativeTime(itemValue!!.planStartTime, itemValue!!.planEndTime, itemValue!!.isSimpleTime() == 0)

            // times are in seconds; a task starting and ending at the same moment lasts until the end of that day
            var planEnd = itemValue!!.planEndTime
            // For example, a start and an end both equal to 1000 give a planEnd of 1000 + 86399 =
            // 87399.
            if (itemValue!!.planStartTime == itemValue!!.planEndTime) planEnd = planEnd!! + 24 * 60 * 60 - 1
            val current = Date(System.currentTimeMillis())
            // Multiplies by 1000 to turn seconds into the milliseconds that Date expects.
            val end = Date(planEnd!! * 1000)
            // Once the current time is past the end, the time text turns red to show that the task
            // is overdue.
            if (current.after(end)) {
                itemView.findViewById<TextView>(R.id.task_time_text).setTextColor(ContextCompat.getColor(context, R.color.text_red))
            } else {
                itemView.findViewById<TextView>(R.id.task_time_text).setTextColor(ContextCompat.getColor(context, R.color.secondary_text))
            }

            if (itemValue!!.badProducedNum != null && itemValue!!.badProducedNum!!.toDouble() > 0) {
                itemView.findViewById<TextView>(R.id.unqualified_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.unqualified_text).text = "次品" + DataFormatUtil.formatDecimal(itemValue!!.badProducedNum, SystemConfigHelper.getLengthOfQuantity())
            } else {
                itemView.findViewById<TextView>(R.id.unqualified_text).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.total_number_text).text =
                    formatNumberUnit(formatDecimal(itemValue!!.producedNum, SystemConfigHelper.getLengthOfQuantity()) + "/" + formatDecimal(itemValue!!.ideallyProductNum!!, SystemConfigHelper.getLengthOfQuantity()), unit!!)

            // A null productiveNum throws here, so every item must carry it.
            if (itemValue!!.productiveNum!!.toDouble() > 0) {
                itemView.findViewById<View>(R.id.should_number_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.should_number_text).text = formatDecimal(itemValue!!.productiveNum!!, SystemConfigHelper.getLengthOfQuantity())
            } else {
                itemView.findViewById<View>(R.id.should_number_text).visibility = View.GONE
            }

            // A productiveNum of exactly zero picks the second line drawable, and any positive
            // value picks the first.
            if (itemValue?.productiveNum != null && itemValue?.productiveNum!!.toDouble() == 0.0) {
                itemView.findViewById<View>(R.id.line).setBackgroundResource(R.drawable.gradient_line2)
            } else {
                itemView.findViewById<View>(R.id.line).setBackgroundResource(R.drawable.gradient_line1)
            }
            if (itemValue?.canAssignWork == 1) {
                itemView?.findViewById<CheckBox>(R.id.checkBox)?.setEnabled(true)
                // This branch only ever checks the box. Unchecking is left to onBindViewHolder,
                // which sets the box from isSelected after update returns.
                if (itemValue?.isSelected ?: true) {
                    itemView?.findViewById<CheckBox>(R.id.checkBox)?.setChecked(true)
                }
            } else {
                // A disabled checkbox cannot be clicked, so items that cannot be assigned keep
                // their selection unchanged.
                itemView?.findViewById<CheckBox>(R.id.checkBox)?.setEnabled(false)
            }
        }
    }
}
