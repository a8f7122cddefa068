/*
 * Shows a grid RecyclerView inside a SwipeRefreshLayout and adds paged loading to the
 * pull-to-refresh gesture. A pull resets page to 0 and calls the refresh callback. When scrolling
 * stops with the last item completely visible, page rises by one and the load callback receives
 * it. mLoading and mNoMoreData gate that load, so the caller must finish each refresh or load with
 * endRefreshing or endRefreshingWithNoMoreData, or no further page is requested.
 */
package com.jaltero.ncui.list

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.jaltero.ncui.R

class NCGridView : SwipeRefreshLayout {

    /**
     * Span count used when no XML attribute supplies one, and the one the plain-context
     * constructor applies.
     */
    private var mSpanCount = 2

    internal var mOnRefreshListener: (() -> Unit)? = null
    internal var mOnLoadMoreListener: ((Int) -> Unit)? = null

    /**
     * Built with the layout's context after super has run, and added as a child by both
     * constructors.
     */
    private val mRecyclerView: RecyclerView = RecyclerView(context)
    internal var mLoading: Boolean = false
    internal var mNoMoreData: Boolean = false

    var page: Int = 0

    var adapter: RecyclerView.Adapter<*>?
        get() = mRecyclerView.adapter
        set(value) {
            mRecyclerView.adapter = value as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        }

    constructor(context: Context) : super(context) {
        this.addView(mRecyclerView)
        this.setMSpanCount(mSpanCount)

        this.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Starts over at page 0 and clears mNoMoreData so load-more can fire again.
                // mLoading stays true until the caller ends the refresh.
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
                        // This cast needs the GridLayoutManager set by setMSpanCount to stay in
                        // place; installing another manager through recyclerView() makes it throw.
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        // Example: with 20 items, load-more fires only when item 19 is completely
                        // visible, no request is pending and the end was not reported.
                        if (lastVisibleItemPosition == adapter!!.itemCount - 1 && !mNoMoreData && !mLoading) {
                            // The refresh spinner doubles as the load indicator until an end
                            // method clears it.
                            this@NCGridView.isRefreshing = true
                            page += 1
                            mLoading = true
                            mOnLoadMoreListener!!.invoke(page)
                        }
                    }
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        this.addView(mRecyclerView)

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
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (lastVisibleItemPosition == adapter!!.itemCount - 1 && !mNoMoreData && !mLoading) {
                            this@NCGridView.isRefreshing = true
                            page += 1
                            mLoading = true
                            mOnLoadMoreListener!!.invoke(page)
                        }
                    }
            }
        })

        // The XML span count overrides the default of 2.
        if (attributeSet != null) {
            val a = context.obtainStyledAttributes(attributeSet, R.styleable.NCGridView)
            this.setMSpanCount(
                    a.getInteger(R.styleable.NCGridView_ncgvSpanCount, 2)
            )
            a.recycle()
        } else {
            this.setMSpanCount(mSpanCount)
        }
    }

    private fun setMSpanCount(spanCount: Int) {
        this.mSpanCount = spanCount
        this.mRecyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }

    /**
     * Enters the loading state and shows the spinner without calling the refresh callback; the
     * caller starts its own load.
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
     * Blocks load-more until a pull or beginRefreshing clears mNoMoreData.
     */
    fun endRefreshingWithNoMoreData() {
        mLoading = false
        mNoMoreData = true
        isRefreshing = false
    }

    /**
     * Returns this so the setters can be chained.
     */
    fun setOnRefresh(refresh: () -> Unit): NCGridView {
        mOnRefreshListener = refresh
        return this
    }

    fun setOnLoadData(load: (Int) -> Unit): NCGridView {
        mOnLoadMoreListener = load
        return this
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        this.mRecyclerView.addOnScrollListener(listener)
    }

    fun recyclerView(): RecyclerView {
        return this.mRecyclerView
    }
}
