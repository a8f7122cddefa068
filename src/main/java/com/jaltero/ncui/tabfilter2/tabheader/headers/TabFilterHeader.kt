/*
 * Lays out a horizontal row of equal-width tabs, each inflated with a title and a filter icon, and
 * reports taps to a listener by tab index. configTabs must run before updateTabState, because
 * updateTabState finds each tab by its child position. The listener can be set at any time, since
 * a click reads it only when it happens. updateTabState recolors the title and swaps the icon. It
 * also rotates the icon over 300 ms, so the icon rests at 0 degrees when selected and
 * isShowingFilter agree and at 180 degrees otherwise.
 */
package com.jaltero.ncui.tabfilter2.tabheader.headers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.tabfilter2.tabheader.TabHeader
import com.jaltero.ncui.tabfilter2.tabheader.TabHeaderListener

class TabFilterHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), TabHeader {

    var mListener: TabHeaderListener? = null

    init {
        orientation = HORIZONTAL
    }

    /**
     * Each call appends a view per text without removing existing children, and the index passed
     * to the listener restarts at 0 on each call.
     */
    override fun configTabs(tabs: List<CharSequence>) {
        tabs.forEachIndexed { index, s ->
            val view = LayoutInflater.from(context).inflate(R.layout.layout_tab_view, null, false)
            val tabTv = view.findViewById<TextView>(R.id.titleTv)
            tabTv.text = s
            val iconIv = view.findViewById<ImageView>(R.id.iconIv)
            iconIv.setImageResource(R.mipmap.ic_filter_collapse)
            // The index is captured per tab, and mListener is read at click time; if no listener
            // is set the tap does nothing.
            view.setOnClickListener { mListener?.onClickTab(index) }
            // A weight of 1 on every tab shares the row's width among them; the height comes from
            // the tab_header_height dimension.
            val param = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.tab_header_height))
            param.weight = 1F
            addView(view, param)
        }
    }

    override fun setTabFilterHeaderListener(listener: TabHeaderListener) {
        mListener = listener
    }

    override fun updateTabState(pos: Int, selected: Boolean, isShowingFilter: Boolean) {
        // pos must be the index of a tab added by configTabs.
        val view = getChildAt(pos)
        if (selected) {
            view.findViewById<ImageView>(R.id.iconIv).setImageResource(R.mipmap.ic_filter_expand)
            view.findViewById<TextView>(R.id.titleTv).setTextColor(resources.getColor(R.color.tab_item_selected_text_color))
            if (isShowingFilter) {
                //iconIv rotate 0
                if (view.findViewById<ImageView>(R.id.iconIv).rotation == 180F) {
                    view.findViewById<ImageView>(R.id.iconIv).animate().rotationBy(-180F).setDuration(300).start()
                }
            } else {
                //iconIv rotate 180
                if (view.findViewById<ImageView>(R.id.iconIv).rotation == 0f) {
                    view.findViewById<ImageView>(R.id.iconIv).animate().rotationBy(180F).setDuration(300).start()
                }
            }
        } else {
            view.findViewById<TextView>(R.id.titleTv).setTextColor(resources.getColor(R.color.tab_item_unselected_text_color))
            view.findViewById<ImageView>(R.id.iconIv).setImageResource(R.mipmap.ic_filter_collapse)
            if (isShowingFilter) {
                //iconIv rotate 180
                if (view.findViewById<ImageView>(R.id.iconIv).rotation == 0f) {
                    view.findViewById<ImageView>(R.id.iconIv).animate().rotationBy(180F).setDuration(300).start()
                }
            } else {
                //iconIv rotate 0
                if (view.findViewById<ImageView>(R.id.iconIv).rotation == 180F) {
                    view.findViewById<ImageView>(R.id.iconIv).animate().rotationBy(-180F).setDuration(300).start()
                }
            }
        }
    }
}
