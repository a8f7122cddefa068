/*
 * Contract every panel shown beneath a filter tab implements.
 */
package com.jaltero.ncui.tabfilter

import android.view.View

interface TabFilterContent {
    fun getContentView(): View
    fun isFullScreen(): Boolean

    var onFilterFinished: (() -> Unit)?
    fun isTabSelected() : Boolean
}
