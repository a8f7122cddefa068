/*
 * Displays Staff rows in a RecyclerView with a name search, and shows a single placeholder row
 * whenever the visible list is empty. mAllData keeps every loaded staff, while mListData holds the
 * rows on screen. setData and addData fill both lists, and search rebuilds mListData from
 * mAllData. Tapping a row passes its Staff to mOnClickItem, so that must be assigned before any
 * click. A row is marked selected when its id equals selectId.
 */
package com.jaltero.procedure.module.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaltero.procedure.R
import com.jaltero.procedure.module.entities.Staff

class SubmitStaffsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mListData = mutableListOf<Staff>()
    private val mAllData = mutableListOf<Staff>()
    fun setData(list: List<Staff>?) {
        // A null list leaves the current data unchanged.
        if (list == null) return
        mAllData.clear()
        mAllData.addAll(list)
        mListData.clear()
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<Staff>) {
        mAllData.addAll(list)
        mListData.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * No notify call is made here, so the screen updates only on the next refresh, which then
     * shows the placeholder row.
     */
    fun clear() {
        mAllData.clear()
        mListData.clear()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_STAFF)
            SubmitStaffsAdapterViewHolder(parent) else EmptyViewVH(parent)
    }

    override fun getItemCount(): Int {
        // Returns 1 when the list is empty, to make room for the placeholder row.
        return if (mListData.size == 0) 1 else mListData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM_STAFF) {
            (holder as SubmitStaffsAdapterViewHolder).update(position)
            // The lambda captures the position at bind time, so it reads mListData at that index
            // when the row is tapped.
            holder.itemView.setOnClickListener { mOnClickItem(mListData[position]) }
        }
    }

    override fun getItemViewType(position: Int) = if (mListData.size == 0) ITEM_EMPTY else ITEM_STAFF

    inner
    class EmptyViewVH(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.staff_empty_view, parent, false)) {
        init {
            itemView.findViewById<TextView>(R.id.tvText).text = "未找到匹配报工人"
        }
    }

    inner class SubmitStaffsAdapterViewHolder
        (parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staffs_text, parent, false)) {
        private lateinit var itemValue: Staff

        fun update(position: Int) {
            this.itemValue = mListData[position]
            // Shows the first character, which requires a non-null, non-empty name, or this line
            // throws.
            val substring = itemValue.name!!.substring(0, 1)
            itemView.findViewById<TextView>(R.id.tvXin).text = substring
            itemView.isSelected = itemValue.id == selectId

            itemView.findViewById<TextView>(R.id.tvName).text = itemValue.name

            // Here 0 is View.VISIBLE, so only the last row hides its divider: with 3 rows,
            // position 2 hides it.
            itemView.findViewById<View>(R.id.viewLines).visibility = if (position == mListData.size - 1) View.GONE else 0
        }
    }

    fun search(text: String) {
        if (text.isEmpty()) {
            // restore the full list
            mListData.clear()
            mListData.addAll(mAllData)
        } else {
//          has content
            val filter = mAllData.filter { it.name?.contains(text) == true }
            // Filters the full list, so each search starts from all rows.
            mListData.clear()
            mListData.addAll(filter)
        }
        notifyDataSetChanged()
    }

    /**
     * Called with the tapped Staff, and reading it before assignment throws.
     */
    lateinit var mOnClickItem: (Staff) -> Unit

    var selectId: Long = 0


    companion object {
        /**
         * Distinct view type ids that choose between the staff row and the placeholder.
         */
        val ITEM_STAFF = 1000
        val ITEM_EMPTY = 2000
    }


}
