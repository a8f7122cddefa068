/*
 * A SingleTypeAdapter over CheckableData rows that counts, sets and collects their selection
 * state. It remembers the RecyclerView it is attached to, so selectAllItems can notify only the
 * rows whose flag changed, and only when that view is not in the middle of a layout pass.
 * submitUnWrapperList wraps plain items with one starting flag before it submits them.
 */
package com.jaltero.ncui.adapters

import android.support.v7.widget.RecyclerView

abstract class CheckableSingleTypeAdapter<Item> : SingleTypeAdapter<CheckableData<Item>>() {
    /**
     * Null until the adapter is attached; while it is null, isSafeUpdateAdapter returns false and
     * no row is notified.
     */
    protected var mRecyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    fun selectedItemCount(): Int {
        var count = 0
        (0 until itemCount).forEach {
            val item = getItem(it)
            if (item.selected) {
                count++
            }
        }
        return count
    }

    /**
     * Example: with rows [true, false, true] and newSelect true, only row 1 is notified. During a
     * layout pass the flags still change but no notify is sent.
     */
    fun selectAllItems(newSelect: Boolean) {
        (0 until itemCount).forEach {
            val item = getItem(it)
            val oldSelect = item.selected
            item.selected = newSelect
            if (oldSelect != newSelect) {
                if (isSafeUpdateAdapter()) {
                    notifyItemChanged(it)
                }
            }
        }
    }

    protected fun isSafeUpdateAdapter(): Boolean {
        // Comparing with == false makes a null view give false rather than true.
        return mRecyclerView?.isComputingLayout == false
    }

    fun collectSelectedItems(): List<CheckableData<Item>> {
        val list = mutableListOf<CheckableData<Item>>()
        (0 until itemCount).forEach {
            val item = getItem(it)
            if (item.selected) {
                list.add(item)
            }
        }
        return list
    }

    fun collectSelectedUnWrapperItems(): List<Item> {
        val list = mutableListOf<Item>()
        (0 until itemCount).forEach {
            val item = getItem(it)
            if (item.selected) {
                list.add(item.backend)
            }
        }
        return list
    }

    fun submitUnWrapperList(initValue: Boolean, items: List<Item>?) {
        if (items == null) {
            return
        }
        val list = mutableListOf<CheckableData<Item>>()
        for (item in items) {
            list.add(CheckableData(initValue, item))
        }
        submitList(list)
    }
}
