package com.minovia.orderprocurement.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * Lays out a field's tags in columns at their full height: the filter page around them scrolls,
 * the grid itself does not.
 */
class GridManager(private val host: ExtendFieldFilterView1, context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
