/*
 * Abstract source of tab titles and filter panels; notifyDataSetChanged just runs the assigned
 * onAdapterDataSetChanged callback.
 */
package com.jaltero.ncui.tabfilter

abstract class TabFilterAdapter {
    var onAdapterDataSetChanged: (() -> Unit)? = null
    abstract fun getCount(): Int
    abstract fun getFilterContent(position: Int): TabFilterContent
    abstract fun getTitle(position: Int): String

    fun notifyDataSetChanged() {
        onAdapterDataSetChanged?.invoke()
    }
}
