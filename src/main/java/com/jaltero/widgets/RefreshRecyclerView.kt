package com.jaltero.widgets

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A list with pull-to-refresh on top and paging at the bottom. Pages count from 0: refreshing
 * starts over at page 0, scrolling to the last row asks for the next page until a page is
 * reported as the last one. Header views stand above the rows.
 */
class RefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), Refresh {

    private val swipeRefreshLayout = SwipeRefreshLayout(context)
    private val recyclerView = RecyclerView(context)
    private var onRefresh: (() -> Unit)? = null
    private var onLoadData: ((Int) -> Unit)? = null
    private var loading = false
    private var noMoreData = false
    private var mPage = 0

    /**
     * The page of the load in progress or last finished.
     */
    val page: Int
        get() = mPage

    val headerContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        swipeRefreshLayout.addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(headerContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        content.addView(swipeRefreshLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        swipeRefreshLayout.setOnRefreshListener {
            resetPage()
            loading = true
            onRefresh?.invoke()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val manager = view.layoutManager as? LinearLayoutManager ?: return
                val count = view.adapter?.itemCount ?: 0
                if (count > 0 && manager.findLastVisibleItemPosition() == count - 1 && !loading && !noMoreData) {
                    val load = onLoadData ?: return
                    loading = true
                    mPage++
                    load(mPage)
                }
            }
        })
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerView.adapter = adapter
    }

    fun addHeaderView(header: View) {
        headerContainer.addView(header)
    }

    fun endRefreshing() {
        endRefreshingWithSuccess()
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decoration)
    }

    fun setPage(page: Int) {
        mPage = page
    }

    fun resetPage() {
        mPage = 0
        noMoreData = false
    }

    /**
     * The list has no scroll-to-top button of its own; hiding one is kept for the callers.
     */
    fun showfab(show: Boolean) {
    }

    override fun setRefreshEnable(enable: Boolean) {
        swipeRefreshLayout.isEnabled = enable
    }

    override fun beginRefreshing() {
        resetPage()
        loading = true
        swipeRefreshLayout.isRefreshing = true
    }

    override fun endRefreshingWithSuccess() {
        loading = false
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * A failed next page is asked for again on the next scroll to the end.
     */
    override fun endRefreshingWithFailed(msg: String?) {
        if (mPage > 0) mPage--
        endRefreshingWithSuccess()
    }

    override fun endRefreshingWithNoMoreData() {
        noMoreData = true
        endRefreshingWithSuccess()
    }

    override fun setOnRefresh(refresh: () -> Unit): Refresh {
        onRefresh = refresh
        return this
    }

    override fun setOnLoadData(load: (page: Int) -> Unit): Refresh {
        onLoadData = load
        return this
    }
}
