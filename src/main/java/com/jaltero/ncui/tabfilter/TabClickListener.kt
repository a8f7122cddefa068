package com.jaltero.ncui.tabfilter

import android.view.View

/**
 * Reports a tab's position to the header's listener.
 */
class TabClickListener(private val itemView: View, private val position: Int, private val header: TabFilterHeader) : View.OnClickListener {
    override fun onClick(v: View?) {
        header.onTabFilterClickListener?.invoke(position)
    }
}
