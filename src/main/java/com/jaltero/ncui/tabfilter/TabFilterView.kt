/*
 * Joins a TabFilterHeader, which is inflated into this frame, with a PopupWindow and a dimming
 * back view. Together they make a tab bar whose content comes from a TabFilterAdapter. Assigning
 * an adapter pulls its titles and filter contents into the header and into mFilterContentList. The
 * adapter's change callback repeats this whenever the data changes. Tab clicks, back-view clicks
 * and popup dismissal go to listener objects that each hold a reference to this view.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.jaltero.ncui.R
import kotlinx.android.synthetic.main.view_tab_filter.view.*

class TabFilterView : FrameLayout {
    // Each assignment rebuilds the header from the new adapter. Assigning null returns early in
    // setupAdapter, so the current tabs stay on screen.
    var adapter: TabFilterAdapter? = null
        set(value) {
            field = value
            setupAdapter()
        }

    private fun setupAdapter() {
        val current = adapter ?: return
        // The identity check makes a callback from an adapter that has since been replaced do
        // nothing. Only the adapter assigned now can trigger a rebuild.
        current.onAdapterDataSetChanged = { if (adapter === current) updateByAdapter() }
        updateByAdapter()
    }

    val mContainer = LinearLayout(context)
    val mBackView = View(context);
    val mPopupWindow = PopupWindow(context)
    // This list runs parallel to the header's tabs: entry i is the content for tab i. It is
    // refilled on each rebuild.
    val mFilterContentList: MutableList<TabFilterContent> = mutableListOf()

    // The three constructors do the same setup, so a change must be made in all of them. The
    // property initializers above run before these bodies, so the fields are ready here.
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_tab_filter, this)

        mContainer.layoutParams = WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mContainer.orientation = LinearLayout.VERTICAL

        // The back view is translucent black and passes its clicks to BackViewClickListener.
        mBackView.setBackgroundColor(Color.parseColor("#99000000"))
        mBackView.setOnClickListener(BackViewClickListener(this@TabFilterView))

        mPopupWindow.contentView = mContainer
        mPopupWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
        mPopupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // The popup has a transparent, non-null background and is marked outside-touchable. With
        // both, a touch outside the popup dismisses it.
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true

        mPopupWindow.setOnDismissListener(PopupDismissListener(this@TabFilterView))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_tab_filter, this)

        mContainer.layoutParams = WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mContainer.orientation = LinearLayout.VERTICAL

        mBackView.setBackgroundColor(Color.parseColor("#99000000"))
        mBackView.setOnClickListener(BackViewClickListener(this@TabFilterView))

        mPopupWindow.contentView = mContainer
        mPopupWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
        mPopupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true

        mPopupWindow.setOnDismissListener(PopupDismissListener(this@TabFilterView))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_tab_filter, this)

        mContainer.layoutParams = WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mContainer.orientation = LinearLayout.VERTICAL

        mBackView.setBackgroundColor(Color.parseColor("#99000000"))
        mBackView.setOnClickListener(BackViewClickListener(this@TabFilterView))

        mPopupWindow.contentView = mContainer
        mPopupWindow.width = LinearLayout.LayoutParams.MATCH_PARENT
        mPopupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        mPopupWindow.isFocusable = true
        mPopupWindow.isOutsideTouchable = true

        mPopupWindow.setOnDismissListener(PopupDismissListener(this@TabFilterView))
    }


    // Titles and contents are collected in one pass, so title i and mFilterContentList[i] always
    // belong together. The list is cleared first so an earlier adapter leaves no entries behind.
    private fun updateByAdapter() {
        val titles = mutableListOf<String>()
        mFilterContentList.clear()
        // The adapter is non-null here. setupAdapter returns early on null, and the change
        // callback only runs while adapter is the same non-null instance.
        adapter!!.apply {
            repeat(getCount()) {
                i ->
                titles.add(getTitle(i))
                val content = getFilterContent(i)
                mFilterContentList.add(content)
            }
        }
        tabFilterHeader.setTabs(titles)
        // The default open of false means that every rebuild also plays the closing arrow
        // animation on each tab.
        mFilterContentList.forEachIndexed { index, tabFilterContent -> tabFilterHeader.setChildSelected(index, tabFilterContent.isTabSelected()) }
        // The listener is reassigned on each rebuild and receives this view.
        tabFilterHeader.onTabFilterClickListener = TabFilterSelectListener(this@TabFilterView)
    }


}
