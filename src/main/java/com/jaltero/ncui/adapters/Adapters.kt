/*
 * Wraps each item in a WrapperData that carries the same select, visible and expand flags, and
 * keeps the items in order.
 */
package com.jaltero.ncui.adapters

fun <T> List<T>.wrapData(select: Boolean = false, visible: Boolean = true,
                      expand: Boolean = true): List<WrapperData<T>> {
    val newList = mutableListOf<WrapperData<T>>()
    for (item in this) {
        newList.add(WrapperData(item, select, visible, expand))
    }
    return newList
}
