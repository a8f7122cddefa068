package com.jaltero.widgets.popupmenu

import android.content.Context
import android.view.View

/**
 * One entry of a PopupMenu. Changes show the next time the menu opens.
 */
open class PopupMenuItem(val context: Context) {
    var text: String? = null
    var visibility: Int = View.VISIBLE
    internal var icon: Int = 0

    fun setIconRes(res: Int) {
        icon = res
    }
}
