/*
 * Backs a multi-select list of process filter options, and keeps the selection state on the beans
 * themselves through isSelected. setData replaces the list and marks the beans whose id matches
 * the selection saved by the last getSelectedProcess call. Each row click flips its bean's flag.
 * getSelectedProcess rebuilds the saved selection from those flags, and reset clears both the
 * flags and the saved selection.
 */
package com.jaltero.modules.inventory.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jaltero.modules.inventory.entities.StockTaskFilterItemBean
import com.jaltero.newcore.R

import java.util.concurrent.TimeUnit

class StockTaskFilterProcessAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mProcessList = arrayListOf<StockTaskFilterItemBean>()
    /**
     * This is refreshed only by getSelectedProcess, so flags toggled since that call are not in
     * it.
     */
    private var mSelectedProcess = arrayListOf<StockTaskFilterItemBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return mProcessList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        holder.setItemData(position)
    }

    fun setData(dataList: List<StockTaskFilterItemBean>) {
        mProcessList.clear()
        mProcessList.addAll(dataList)

        // Matching is by id, so a new list of fresh bean objects still shows earlier choices.
        // Unmatched beans keep whatever isSelected value they arrived with.
        if (mSelectedProcess.isNotEmpty()) {
            mProcessList.forEach {send ->
                if (mSelectedProcess.any{
                    it.id == send.id
                }) {
                    send.isSelected = true
                }
            }
        }


        notifyDataSetChanged()
    }

    fun reset() {
        mProcessList.forEach {send ->
            send.isSelected = false
        }

        mSelectedProcess.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the internal list itself and never null. A later call or reset empties that same
     * list in place.
     */
    fun getSelectedProcess(): ArrayList<StockTaskFilterItemBean>? {
        mSelectedProcess.clear()
        mProcessList.forEach { send ->
            if (send.isSelected) {
                mSelectedProcess.add(send)
            }
        }

        return mSelectedProcess
    }


    inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(context)
                    .inflate(R.layout.item_stock_task_filter_process, parent, false)
    ) {
        /**
         * throttleFirst drops any click that comes within one second of the last accepted one.
         */
        init {
            RxView
                    .clicks(itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // The position comes from the tag written in setItemData. A tag at or
                        // beyond the current list size is ignored.
                        val position = itemView.tag as? Int
                        position?.let {
                            if (mProcessList.size <= it) {
                                return@let
                            }

                            // Only the clicked index flips, so other rows keep their state, which
                            // makes this multi-select.
                            for ((index, item) in mProcessList.withIndex()) {
                                if (index != position) {
                                    continue
                                }

                                item.isSelected = !item.isSelected
                                notifyDataSetChanged()
                            }
                        }
                    }
        }

        fun setItemData(position: Int) {
            val data = mProcessList[position]
            val tv = itemView.findViewById<TextView>(R.id.stock_task_filter_process_item_name)
            tv.text = data.name

            itemView.isSelected = data.isSelected
            itemView.tag = position
        }
    }
}
