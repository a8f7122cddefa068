/*
 * Shows each material row's code, name, attributes, prepared and planned quantities, a progress
 * bar of prepared against planned, and optional return and repair adjustments. setAll replaces the
 * adapter's whole list and redraws every row. The view holder reads its row from that list by
 * position on each bind. Because holders are reused, every bind sets every field and visibility
 * again rather than relying on what a previous row left behind.
 */
package com.jaltero.modules.procedure.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.jaltero.bean.UseMaterialItem
import com.jaltero.procedure.formatAttributesNew
import com.jaltero.formatDecimal
import com.jaltero.procedure.formatNumberUnit
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R

class UseMaterialDetailAdapter(private val context: Context) : RecyclerView.Adapter<UseMaterialDetailAdapter.UseMaterialViewHolder>() {
    /**
     * Owned by the adapter: setAll copies entries into it, so later changes to the caller's list
     * do not reach the adapter until setAll is called again.
     */
    private val listData: ArrayList<UseMaterialItem> = ArrayList()

    /**
     * An empty list clears all rows.
     */
    fun setAll(list: List<UseMaterialItem>) {
        listData.clear()
        listData.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UseMaterialViewHolder, position: Int) {
        holder.update(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UseMaterialViewHolder =
            UseMaterialViewHolder(parent)

    override fun getItemCount(): Int = listData.size

    inner class UseMaterialViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_use_material_detail, parent, false)) {
        fun update(position: Int) {
            // The row's item must be non-null; each `!!` below throws otherwise.
            val data = listData[position]
            itemView.findViewById<TextView>(R.id.code_text).text = data.item!!.code
            itemView.findViewById<TextView>(R.id.name_text).text = data.item!!.name
            itemView.findViewById<TextView>(R.id.attributes_text).text = formatAttributesNew(context, data.item!!.itemAttribute)
            itemView.findViewById<TextView>(R.id.used_num_text).text = "已备料: ${formatDecimal(data.readyQuantity, SystemConfigHelper.lengthOfQuantity)}${data.item!!.unit}"
            itemView.findViewById<TextView>(R.id.plan_num_text).text = "计划用料: ${formatDecimal(data.projectQuantity, SystemConfigHelper.lengthOfQuantity)}${data.item!!.unit}"
            // ProgressBar takes Int, so the bar counts in ten-thousandths of the plan: plan 10.7
            // and ready 3.9 keep their ratio. A null quantity throws.
            itemView.findViewById<ProgressBar>(R.id.used_progress).max = 10000
            // toInt truncates toward zero: ready 1 and plan 3 give 3333.33, shown as 3333. A plan
            // of 0 makes the double division infinite, and toInt turns that into Int.MAX_VALUE,
            // which the ProgressBar clamps to its max of 10000, giving a full bar. Ready above
            // plan also shows a full bar.
            itemView.findViewById<ProgressBar>(R.id.used_progress).progress = (data.readyQuantity!!.toDouble() / data.projectQuantity!!.toDouble() * 10000).toInt()

            // The return line shows only for a positive amount; null, zero and negative amounts
            // take the else branch, which hides it again on a reused holder.
            if (data.unqualifiedQuantityReturn != null && data.unqualifiedQuantityReturn!!.toDouble() > 0.0) {
                itemView.findViewById<TextView>(R.id.return_num_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.return_num_text).visibility = View.VISIBLE
                // Unlike the quantity labels above, this line requires a non-null unit and throws
                // without one.
                itemView.findViewById<TextView>(R.id.return_num_text).text = formatNumberUnit("-${formatDecimal(data.unqualifiedQuantityReturn, SystemConfigHelper.lengthOfQuantity)}", data.item!!.unit!!)
            } else {
                itemView.findViewById<TextView>(R.id.return_num_text).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.return_num_text).visibility = View.GONE
            }

            // Same rule as the return line, with a plus sign instead of a minus.
            if (data.unqualifiedQuantityRepair != null && data.unqualifiedQuantityRepair!!.toDouble() > 0.0) {
                itemView.findViewById<TextView>(R.id.get_num_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.get_num_text).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.get_num_text).text = formatNumberUnit("+${formatDecimal(data.unqualifiedQuantityRepair, SystemConfigHelper.lengthOfQuantity)}", data.item!!.unit!!)
            } else {
                itemView.findViewById<TextView>(R.id.get_num_text).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.get_num_text).visibility = View.GONE
            }
        }
    }
}
