/*
 * Calls onLoadMore when a downward scroll brings the list within five items of its end, posting
 * the call so it runs after the current scroll pass.
 */
package com.jaltero.widgets

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class InfiniteScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy < 0) return
        val visibleItemCount = recyclerView.childCount
        // E.g. with 50 items, 10 children and the first visible at 35, 40 <= 40 triggers a load.
        if (layoutManager.itemCount - visibleItemCount <= layoutManager.findFirstVisibleItemPosition() + VISIBLE_THRESHOLD) {
            recyclerView.post(loadMoreRunnable)
        }
    }

    private val loadMoreRunnable = Runnable { onLoadMore() }

    abstract fun onLoadMore()

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
