package com.jaltero.ncui.tabfilter

import android.view.View

/**
 * A tap on the dimmed area below an open filter closes it.
 */
class BackViewClickListener(private val view: TabFilterView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.mPopupWindow.dismiss()
    }
}
