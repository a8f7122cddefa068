/*
 * Hosts a stack of ChildFilterItem views in a vertical LinearLayout inside the inflated
 * ui_more_filter layout, with a Clear and an OK button that act on all of them together. Clear
 * calls clearFilter on every child. OK calls confirmFilter on every child and then
 * onFilterFinished. enableScroll must be called once to attach the container to R.id.container, or
 * the child views sit in a layout that is never shown. addChildFilter can come before or after it.
 */
package com.jaltero.ncui.tabfilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import com.jaltero.ncui.R
import com.jaltero.ncui.base.NCButton

/**
 * 筛选项更多
 */
class MoreFilter : FrameLayout, TabFilterContent {
    /**
     * Built from the view's context, so it exists before any constructor body runs. It has no
     * parent until enableScroll.
     */
    private val mContentContainer = LinearLayout(context)

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.ui_more_filter, this, true)
        mContentContainer.orientation = LinearLayout.VERTICAL
        // The click lambdas read mChildFilterList only when tapped, so children added later are
        // included.
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mChildFilterList.forEach { it.clearFilter() }
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            mChildFilterList.forEach { it.confirmFilter() }
            onFilterFinished?.invoke()
        }
    }

    /**
     * Same setup as the one-argument constructor, and all three must be kept alike.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.ui_more_filter, this, true)
        mContentContainer.orientation = LinearLayout.VERTICAL
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mChildFilterList.forEach { it.clearFilter() }
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            mChildFilterList.forEach { it.confirmFilter() }
            onFilterFinished?.invoke()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.ui_more_filter, this, true)
        mContentContainer.orientation = LinearLayout.VERTICAL
        findViewById<NCButton>(R.id.btnClear).setOnClickListener {
            mChildFilterList.forEach { it.clearFilter() }
        }
        findViewById<NCButton>(R.id.btnOk).setOnClickListener {
            mChildFilterList.forEach { it.confirmFilter() }
            onFilterFinished?.invoke()
        }
    }


    override var onFilterFinished: (() -> Unit)? = null

    override fun getContentView(): View {
        return this
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * True as soon as one child reports haveSelected, and false when no children were added.
     */
    override fun isTabSelected(): Boolean {
        var selected = false
        mChildFilterList.forEach {
            if (it.haveSelected()) {
                selected = it.haveSelected()
            }
        }
        return selected
    }

    /**
     * A second call would add mContentContainer to another parent, which Android's addView rejects
     * with an exception.
     */
    fun enableScroll(enableScroll: Boolean = true): MoreFilter {
        if (enableScroll) {
            val view = ScrollView(context)
            view.isFillViewport = true
            view.addView(mContentContainer)
            findViewById<FrameLayout>(R.id.container).addView(view)
        } else {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Without scrolling, the container fills R.id.container instead of being sized by its
            // children.
            mContentContainer.layoutParams = params
            findViewById<FrameLayout>(R.id.container).addView(mContentContainer)
        }
        return this
    }

    private val mChildFilterList = mutableListOf<ChildFilterItem>()

    fun addChildFilter(childFilter: ChildFilterItem): MoreFilter {
        mChildFilterList.add(childFilter)
        // Each child's view is appended below the earlier ones, in the order they were added.
        mContentContainer.addView(childFilter.getChildView())
        return this
    }

}
