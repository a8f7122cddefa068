package com.jaltero.ncui.tabfilter

import android.view.ViewGroup
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.view_tab_filter.view.tabFilterHeader

/**
 * Opens the content of the clicked tab in the filter's popup under the tab row, with the dimmed
 * back view below it unless the content fills the screen; clicking the open tab again closes it.
 * When the content reports that filtering is done, the popup closes.
 */
class TabFilterSelectListener(private val view: TabFilterView) : (Int) -> Unit {
    private var mOpenPosition = -1

    override fun invoke(position: Int) {
        val popup = view.mPopupWindow
        if (popup.isShowing) {
            val wasOpen = mOpenPosition
            popup.dismiss()
            if (wasOpen == position) return
        }
        val content = view.mFilterContentList[position]
        content.onFilterFinished = { popup.dismiss() }
        view.mContainer.removeAllViews()
        val contentView = content.getContentView()
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        (view.mBackView.parent as? ViewGroup)?.removeView(view.mBackView)
        if (content.isFullScreen()) {
            view.mContainer.addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            popup.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            view.mContainer.addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            view.mContainer.addView(view.mBackView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            popup.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        mOpenPosition = position
        view.tabFilterHeader.setChildSelected(position, true, true)
        popup.showAsDropDown(view)
    }
}
