/*
 * Shows each SelectItemEntity of mListData as a padded TextView whose selected state mirrors its
 * select flag. A click clears every flag, sets the tapped one and rebinds all rows, while reset
 * marks the entry at defaultIndex.
 */
package com.jaltero.ncui.sidelayout

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

/**
 * The options of one side-filter group as buttons; exactly one is selected at a time.
 */
class SideButtonItemAdapter(val context: Context) : RecyclerView.Adapter<SideButtonItemAdapter.ButtonViewHolder>() {
    var mListData: MutableList<SelectItemEntity> = ArrayList()
    private var defaultIndex = 0

    fun setData(list: ArrayList<SelectItemEntity>) {
        mListData = list
        notifyDataSetChanged()
    }

    /** The option selected after a reset. */
    fun setDefaultIndex(index: Int) {
        defaultIndex = index
    }

    fun reset() {
        // getOrNull turns an index outside the list into a no-op instead of a crash.
        mListData.getOrNull(defaultIndex)?.select = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder = ButtonViewHolder(TextView(context).apply {
        setPadding(24, 24, 24, 24)
    })

    override fun getItemCount(): Int = mListData.size

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        val item = mListData[position]
        (holder.itemView as TextView).text = item.text
        holder.itemView.isSelected = item.select
        holder.itemView.setOnClickListener {
            // Clearing every flag before setting the tapped one leaves a single selection, and the
            // full notify redraws the row that lost it.
            mListData.forEach { it.select = false }
            item.select = true
            notifyDataSetChanged()
        }
    }

    class ButtonViewHolder(view: TextView) : RecyclerView.ViewHolder(view)
}
