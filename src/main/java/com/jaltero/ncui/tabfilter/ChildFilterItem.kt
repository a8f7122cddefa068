package com.jaltero.ncui.tabfilter

import android.view.View

/**
 * One section of a MoreFilter: it keeps its choice until confirmFilter hands it to its observer.
 */
interface ChildFilterItem {
    fun confirmFilter()
    fun clearFilter()
    fun getChildView(): View
    fun haveSelected(): Boolean
}
