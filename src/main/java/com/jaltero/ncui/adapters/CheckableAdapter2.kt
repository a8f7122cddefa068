/*
 * A SimpleAdapter whose item type can be any subtype of CheckableData. It offers select-all and
 * collection of the selected rows, and the returned list keeps that subtype.
 */
package com.jaltero.ncui.adapters

class CheckableAdapter2<T, Item : CheckableData<T>>(layoutId: Int, bindViewCallback: SimpleAdapter.BindViewCallback<Item>) :
    SimpleAdapter<Item>(layoutId, bindViewCallback) {

    fun selectAllItems(select: Boolean) {
        (0 until itemCount).forEach {
            getItem(it).selected = select
        }
        notifyDataSetChanged()
    }

    fun collectSelectedItems(): List<Item> {
        val list = mutableListOf<Item>()
        (0 until itemCount).forEach {
            if (getItem(it).selected) {
                list.add(getItem(it))
            }
        }
        return list
    }
}
