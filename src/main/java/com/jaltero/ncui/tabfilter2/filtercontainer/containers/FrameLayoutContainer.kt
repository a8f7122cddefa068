/*
 * Implements the container as a shaded FrameLayout that stacks every filter view and shows only
 * the chosen one. The container counts as shown exactly when the layout itself is VISIBLE.
 */
package com.jaltero.ncui.tabfilter2.filtercontainer.containers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.jaltero.ncui.R
import com.jaltero.ncui.tabfilter2.filtercontainer.FilterContainer
import com.jaltero.ncui.tabfilter2.filtercontainer.FilterContainerListener

class FrameLayoutContainer
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), FilterContainer {
    private var mFilterViews: List<View>? = null
    private var mListener: FilterContainerListener? = null

    init {
        setBackgroundColor(resources.getColor(R.color.shade_color))
        // A tap on the shade outside the filter views hides the container and reports a
        // self-dismiss to the listener.
        setOnClickListener {
            hide()
            mListener?.onFilterContainerDismissSelf()
        }
    }

    override fun isContainerShown(): Boolean {
        return visibility == View.VISIBLE
    }


    override fun configViews(views: List<View>) {
        mFilterViews = views
        for (filterView in views) {
            addView(filterView)
            // Making each filter view clickable stops taps on it from falling through to the
            // shade's listener, which would close the container.
            filterView.isClickable = true
        }
    }

    override fun showFilter(pos: Int) {
        // For pos 1 with three views, view 1 becomes VISIBLE and views 0 and 2 become GONE.
        if (mFilterViews != null) {
            for ((index, filterView) in mFilterViews!!.withIndex()) {
                if (pos == index) {
                    filterView.visibility = VISIBLE
                } else {
                    filterView.visibility = GONE
                }
            }
        }
        visibility = VISIBLE
    }

    override fun hide() {
        // Hiding here does not notify the listener; only the shade tap does.
        visibility = GONE
    }

    override fun setFilterContainerListener(listener: FilterContainerListener) {
        mListener = listener
    }
}
