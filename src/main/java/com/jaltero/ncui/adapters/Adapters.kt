package com.jaltero.ncui.adapters

/**
 * Every item gets the same flags. Output keeps input order, and an empty input gives an empty
 * list.
 */
fun <T> wrapData(list: List<T>, select: Boolean = false, visible: Boolean = true,
                      expand: Boolean = true): List<WrapperData<T>> {
    val newList = mutableListOf<WrapperData<T>>()
    for (item in list) {
        newList.add(WrapperData(item, select, visible, expand))
    }
    return newList
}
