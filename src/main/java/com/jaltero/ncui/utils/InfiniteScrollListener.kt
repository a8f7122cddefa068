/*
 * Calls onLoadMore when a downward or zero scroll brings the first visible position within 5 of
 * where the last screenful of children begins, posting the call so it runs after the scroll
 * callback.
 */
package com.jaltero.ncui.utils

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class InfiniteScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy < 0) {
            return
        }
        val lastItemIndex = layoutManager.itemCount
        val visibleItemCount = recyclerView.childCount
        // For example, with 30 items, 10 children and first visible 15, 30 - 10 = 20 <= 15 + 5 =
        // 20, so a load is posted; any later qualifying scroll posts again.
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // 显示的item加目前第一个显示的元素的index>或等于所有的item的时候
        if ((lastItemIndex - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            recyclerView.post(loadMoreRunnable)
        }
    }

    private val loadMoreRunnable = Runnable { onLoadMore() }


    abstract fun onLoadMore()

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
