/*
 * A ListAdapter that keeps its own growing list and submits that list again after each add. A
 * notifyDataSetChanged follows every submit to redraw all rows.
 */
package com.jaltero.ncui.adapters

import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

abstract class MultiListAdapter<T, VH : RecyclerView.ViewHolder> : ListAdapter<T, VH> {
    private val allList = mutableListOf<T>()

    constructor(diffCallback: DiffUtil.ItemCallback<T>) : super(diffCallback)

    constructor(config: AsyncDifferConfig<T>) : super(config)

    /**
     * A null value adds nothing, but the list is still submitted again and redrawn.
     */
    fun add(value: T?) {
        if (value != null) {
            allList.add(value)
        }
        submitList(allList)
        notifyDataSetChanged()
    }

    fun addAll(values: List<T>?) {
        // A null or empty list returns early, with no submit and no redraw.
        if (values == null || values.isEmpty()) {
            return
        }
        allList.addAll(values)
        submitList(allList)
        notifyDataSetChanged()
    }

    open fun clear() {
        allList.clear()
        notifyDataSetChanged()
    }
}
