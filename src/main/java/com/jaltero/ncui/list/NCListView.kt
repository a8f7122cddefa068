/*
 * Shows a vertical list in a SwipeRefreshLayout with pull-to-refresh, paged loading, header and
 * footer views and a replaceable divider. The swipe gesture stays off until setOnRefresh supplies
 * a callback. A pull resets page to 0. When scrolling stops with the last row completely visible,
 * counting headers and footers, page rises by one. mLoading and mNoMoreData block repeat loads
 * until the caller calls endRefreshing or endRefreshingWithNoMoreData. The divider comes from XML
 * attributes or setDivider and is remembered in mDividerDecoration, so a later setDivider or
 * setItemDecoration removes it before adding its own.
 */
package com.jaltero.ncui.list

import android.content.Context
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.jaltero.ncui.R
import com.jaltero.ncui.list.divider.HorizontalDividerItemDecoration
import com.jaltero.ncui.list.hf.HeaderAndFooterRecyclerView

open class NCListView : SwipeRefreshLayout {

    internal var mOnRefreshListener: (() -> Unit)? = null
    internal var mOnLoadMoreListener: ((Int) -> Unit)? = null

    protected val mRecyclerView: HeaderAndFooterRecyclerView = HeaderAndFooterRecyclerView(context)
    internal var mLoading: Boolean = false
    internal var mNoMoreData: Boolean = false


    var adapter: RecyclerView.Adapter<*>?
        get() = mRecyclerView.adapter
        /**
         * The explicit setAdapter below would have the same JVM signature as this setter, so the
         * setter gets another JVM name.
         */
        @JvmName("assignAdapter")
        set(value) {
            mRecyclerView.adapter = value as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    /**
     * Page number passed to the load callback: 0 after a refresh and 1 for the first load-more.
     */
    var page: Int = 0

    /**
     * Divider thickness in pixels as read by getDimension. It is truncated when the decoration is
     * built, so 1.5 becomes 1.
     */
    private var mDividerHeight: Float = 0f
    private var mDividerColor: Int = 0
    private var mShowFirstDivider: Boolean = false
    private var mShowLastDivider: Boolean = true
    /**
     * The divider this view added last, kept so it can be removed before a replacement. It is null
     * until a divider is set.
     */
    private var mDividerDecoration: RecyclerView.ItemDecoration? = null


    constructor(context: Context) : super(context) {
        this.mRecyclerView.layoutManager = LinearLayoutManager(context)
        this.addView(mRecyclerView)

        this.setColorSchemeResources(R.color.colorPrimary)
        this.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 0
                mLoading = true
                mNoMoreData = false
                mOnRefreshListener?.invoke()
            }
        })
        this.mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (adapter != null && mOnLoadMoreListener != null)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Needs the LinearLayoutManager set in the constructor; another manager
                        // installed through recyclerView() makes this cast throw.
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        // Example: 10 adapter items with 1 header and 1 footer give a last
                        // position of 11. Load-more fires only when position 11 is completely
                        // visible, nothing is loading and the end was not reported.
                        if (lastVisibleItemPosition == adapter!!.itemCount + mRecyclerView.headerViewCount + mRecyclerView.footerViewCount - 1 && !mNoMoreData && !mLoading) {
                            this@NCListView.isRefreshing = true
                            page += 1
                            mLoading = true
                            mOnLoadMoreListener!!.invoke(page)
                        }
                    }
            }
        })
        // Turns off the pull gesture until setOnRefresh gives it a callback. Load-more still works
        // because it relies only on the scroll listener.
        isEnabled = false
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        this.mRecyclerView.layoutManager = LinearLayoutManager(context)
        this.addView(mRecyclerView)

        this.setColorSchemeResources(R.color.colorPrimary)
        this.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 0
                mLoading = true
                mNoMoreData = false
                mOnRefreshListener?.invoke()
            }
        })
        this.mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (adapter != null && mOnLoadMoreListener != null)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (lastVisibleItemPosition == adapter!!.itemCount + mRecyclerView.headerViewCount + mRecyclerView.footerViewCount - 1 && !mNoMoreData && !mLoading) {
                            this@NCListView.isRefreshing = true
                            page += 1
                            mLoading = true
                            mOnLoadMoreListener!!.invoke(page)
                        }
                    }
            }
        })
        isEnabled = false
        // Without attributes no divider is added, just as the plain-context constructor starts
        // with none.
        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.NCListView)
            mDividerHeight = a.getDimension(R.styleable.NCListView_nclvDividerHeight, 0f)
            // By default the divider is transparent and 0 high, the first divider is hidden and
            // the last is shown, matching setDivider's defaults.
            mDividerColor = a.getColor(R.styleable.NCListView_nclvDividerColor, Color.TRANSPARENT)
            mShowFirstDivider = a.getBoolean(R.styleable.NCListView_nclvShowFirstDivider, false)
            mShowLastDivider = a.getBoolean(R.styleable.NCListView_nclvShowLastDivider, true)
            a.recycle()
            updateItemDecoration()
        }
    }

    /**
     * Adds a divider built from the current fields without removing an earlier one. For that
     * reason, setDivider removes mDividerDecoration before calling it.
     */
    private fun updateItemDecoration() {
        val builder = HorizontalDividerItemDecoration.Builder(context)
                .size(mDividerHeight.toInt())
                .color(mDividerColor)
        if (mShowFirstDivider) {
            builder.showFirstDivider()
        }
        if (mShowLastDivider) {
            builder.showLastDivider()
        }
        val decoration = builder.build()
        mDividerDecoration = decoration
        mRecyclerView.addItemDecoration(decoration)
    }

    fun setDivider(height: Float, mDividerColor: Int, showFirst: Boolean = false, showLast: Boolean = true) {
        this.mDividerHeight = height
        this.mDividerColor = mDividerColor
        this.mShowFirstDivider = showFirst
        this.mShowLastDivider = showLast
        // Replaces the divider decoration set earlier by this view. Decorations added through
        // addItemDecoration are kept.
        mDividerDecoration?.let { mRecyclerView.removeItemDecoration(it) }
        updateItemDecoration()
    }

    /**
     * Replaces the divider decoration like setDivider, so this and setDivider overwrite each other.
     */
    fun setItemDecoration(decoration: RecyclerView.ItemDecoration) {
        mDividerDecoration?.let { mRecyclerView.removeItemDecoration(it) }
        mDividerDecoration = decoration
        mRecyclerView.addItemDecoration(decoration)
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        mRecyclerView.addItemDecoration(decoration)
    }

    /**
     * Shows the spinner and resets paging but does not call the refresh callback; the caller
     * starts the load itself.
     */
    fun beginRefreshing() {
        page = 0
        isRefreshing = true
        mLoading = true
        mNoMoreData = false
    }

    fun endRefreshing() {
        mLoading = false
        isRefreshing = false
    }

    /**
     * Stops load-more until a pull or beginRefreshing clears mNoMoreData.
     */
    fun endRefreshingWithNoMoreData() {
        mLoading = false
        mNoMoreData = true
        isRefreshing = false
    }

    fun setOnRefresh(refresh: () -> Unit): NCListView {
        mOnRefreshListener = refresh
        // Turns on the swipe gesture that the constructors turned off.
        isEnabled = true
        return this
    }

    fun setOnLoadData(load: (Int) -> Unit): NCListView {
        mOnLoadMoreListener = load
        return this
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        this.mRecyclerView.addOnScrollListener(listener)
    }

    fun addHeaderView(header: View) {
        mRecyclerView.addHeaderView(header)
    }

    fun addFooterView(footer: View) {
        mRecyclerView.addFooterView(footer)
    }

    fun getHeaderContainer(): ViewGroup {
        // Throws when headerContainer is null.
        return mRecyclerView.headerContainer!!
    }

    fun recyclerView(): RecyclerView {
        return mRecyclerView
    }

}
