/*
 * Shows a single-choice list of customer items with one extra leading row, so adapter position p
 * shows listData[p-1] and position 0 has no item. A click stores the row's position in
 * selectPosition, passes its item (null for row 0) to selectListener, and then redraws every row
 * so that only the selected one shows as selected with a check mark. Neither addAll nor clear
 * notifies the adapter, so callers must refresh it themselves.
 */
package com.jaltero.modules.order.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaltero.bean.CustomerItem
import com.jaltero.newcore.R

/**
 * Lists enterprises for filtering; position 0 is the "all" entry.
 */
class EnterprisesAdapter(private val context: Context) : RecyclerView.Adapter<EnterprisesAdapter.EnterprisesViewHolder>() {
    private var listData = ArrayList<CustomerItem>()

    /**
     * Adapter position of the chosen row, counting the leading row; it starts at 0, so that row is
     * selected before any click.
     */
    var selectPosition = 0

    var selectListener: OnItemSelectedListener? = null

    fun addAll(list: List<CustomerItem>) {
        listData.addAll(list)
    }

    fun clear() = listData.clear()

    interface OnItemSelectedListener {
        fun onItemSelected(value: CustomerItem?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EnterprisesViewHolder(parent)

    override fun onBindViewHolder(holder: EnterprisesViewHolder, position: Int) {
        holder.update(position)
    }

    /**
     * Adds one for the leading row, so an empty list still shows one row.
     */
    override fun getItemCount() = listData.size + 1

    inner class EnterprisesViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_icon_item_view, parent, false)) {

        private var itemValue: CustomerItem? = null
        /**
         * The click listener is set once in init, so it reads these fields to report the row this
         * holder was last bound to.
         */
        private var itemPosition: Int = 0

        init {
            itemView.setOnClickListener {
                selectPosition = itemPosition
                selectListener?.onItemSelected(itemValue)
                notifyDataSetChanged()
            }
        }

        fun update(position: Int) {
            itemPosition = position
            if (position > 0) {
                // Shifts by one because position 0 has no item behind it.
                itemValue = listData[position - 1]
                itemView.findViewById<TextView>(R.id.item_text).text = itemValue!!.name
            } else {
                itemView.findViewById<TextView>(R.id.item_text).text = "全部"
                itemValue = null
            }

            if (selectPosition == position) {
                itemView.findViewById<TextView>(R.id.item_text).isSelected = true
                itemView.findViewById<ImageView>(R.id.item_done).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.item_text).isSelected = false
                itemView.findViewById<ImageView>(R.id.item_done).visibility = View.GONE
            }
        }
    }
}
