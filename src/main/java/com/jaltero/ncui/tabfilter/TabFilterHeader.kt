/*
 * Builds a horizontal row of tabs, one per title, and shows each tab's selected state with an
 * arrow that rotates. setTabs creates the row and gives each tab a TabClickListener that carries
 * the tab's index and this header. setChildSelected changes a tab's state later, so setTabs must
 * run before any index is used.
 */
package com.jaltero.ncui.tabfilter

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltero.ncui.R

class TabFilterHeader : LinearLayout {
    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = HORIZONTAL
    }

    /**
     * The row is cleared first, so each call replaces the tabs rather than adding to them. The tab
     * at index i shows tabTitles[i], and an empty list leaves the row empty.
     */
    fun setTabs(tabTitles: List<String>) {
        removeAllViews()
        tabTitles.forEachIndexed { index, s ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.header_tab_filter_item, null)
            // The item is inflated without a parent, so its layout params are set here. A weight
            // of 1 on every item gives each tab an equal share of the row.
            itemView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { weight = 1f }
            itemView.findViewById<TextView>(R.id.tvTitle).text = s
            itemView.setOnClickListener(TabClickListener(itemView, index, this@TabFilterHeader))
            addView(itemView)
        }
    }

    var onTabFilterClickListener: ((position: Int) -> Unit)? = null

    /**
     * index must be in 0 until childCount. Otherwise getChildAt returns null, and passing null to
     * the non-null parameter throws.
     */
    fun setChildSelected(index: Int, selected: Boolean, open: Boolean = false) {
        selectChild(getChildAt(index), selected, open)
    }

    private fun selectChild(child: View, selected: Boolean, open: Boolean = false) {
        child.isSelected = selected
        // The animation plays on every call. With open it turns ivTitle from 0 to 180 degrees over
        // 300 ms; otherwise it turns it from 180 back to 0, even if the arrow is already at 0.
        if (open) {
            val rotation = ObjectAnimator.ofFloat(child.findViewById<AppCompatImageView>(R.id.ivTitle), "rotation", 0f, 180f)
            rotation.duration = 300
            rotation.start()
        } else {
            val rotation = ObjectAnimator.ofFloat(child.findViewById<AppCompatImageView>(R.id.ivTitle), "rotation", 180f, 0f)
            rotation.duration = 300
            rotation.start()
        }
    }

}
