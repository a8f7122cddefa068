package com.jaltero.ncui.tabfilter

import android.widget.PopupWindow
import kotlinx.android.synthetic.main.view_tab_filter.view.tabFilterHeader

/**
 * When the popup closes, each tab shows again whether its filter is in use.
 */
class PopupDismissListener(private val view: TabFilterView) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        view.mFilterContentList.forEachIndexed { index, content ->
            view.tabFilterHeader.setChildSelected(index, content.isTabSelected())
        }
    }
}
