/*
 * A SimpleAdapter over CheckableData wrappers that adds bulk selection. It can select or clear
 * every row, collect the selected wrappers or only their inner items, and submit a plain list
 * after wrapping each item with one starting selected value.
 */
package com.jaltero.ncui.adapters

import android.view.View

class CheckableAdapter<Item>(private val layoutId: Int, private val bindViewCallback: SimpleAdapter.BindViewCallback<CheckableData<Item>>,
                             initHolderViewCb: ((view: View, holder: CheckableData<Item>) -> Unit)? = null) :
    SimpleAdapter<CheckableData<Item>>(layoutId, bindViewCallback, initHolderViewCb) {

    /**
     * Sets the flag on every row and then redraws the whole list with a single
     * notifyDataSetChanged.
     */
    fun selectAllItems(select: Boolean) {
        (0 until itemCount).forEach {
            getItem(it).selected = select
        }
        notifyDataSetChanged()
    }

    fun collectSelectedItems(): List<CheckableData<Item>> {
        val list = mutableListOf<CheckableData<Item>>()
        (0 until itemCount).forEach {
            if (getItem(it).selected) {
                list.add(getItem(it))
            }
        }
        return list
    }

    /**
     * Returns the backend values of the selected rows, in row order.
     */
    fun collectSelectedUnWrapperItems(): List<Item> {
        val list = mutableListOf<Item>()
        (0 until itemCount).forEach {
            if (getItem(it).selected) {
                list.add(getItem(it).backend)
            }
        }
        return list
    }

    /**
     * A null list is ignored and the current rows stay; an empty list is submitted and leaves no
     * rows.
     */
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
    fun getUnWrapperItem(position: Int): Item? {
        return getItem(position).backend
    }
    fun getWrapperItem(position: Int): CheckableData<Item>? {
        return getItem(position)
    }
}
