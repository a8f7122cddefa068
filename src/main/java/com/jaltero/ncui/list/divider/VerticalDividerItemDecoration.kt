/*
 * getItemOffsets reserves a gap after each item and, optionally, one before the first. onDraw
 * paints into those gaps using the same isFirst and isLast tests. Under a GridLayoutManager both
 * tests use the item's span index within its span group, so first and last mean the first and last
 * span. Otherwise they use the adapter position. The Builder needs its context only for the ResId
 * setters.
 */
package com.jaltero.ncui.list.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Vertical lines of [size] px between the items of a horizontal list, or between the columns of a
 * vertical grid. The last item (the last column) gets a line after it only with showLastDivider,
 * and showFirstDivider adds one before the first. A transparent colour only leaves the gap.
 */
class VerticalDividerItemDecoration private constructor(
        private val size: Int,
        @ColorInt dividerColor: Int,
        private val showFirst: Boolean,
        private val showLast: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (showFirst && isFirst(parent, position)) outRect.left = size
        // In a grid, every item that ends on the last span skips the gap unless showLast is set.
        if (showLast || !isLast(parent, position, state)) outRect.right = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A zero-alpha colour or zero size still keeps the offsets but draws nothing.
        if (paint.alpha == 0 || size <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line covers the child's height plus its vertical margins and follows
            // translationY during animations.
            val top = child.top - params.topMargin + child.translationY
            val bottom = child.bottom + params.bottomMargin + child.translationY
            if (showFirst && isFirst(parent, position)) {
                // The rectangle ends at the child's left margin edge and fills the gap reserved
                // before it.
                val right = child.left - params.leftMargin + child.translationX
                c.drawRect(right - size, top, right, bottom, paint)
            }
            if (showLast || !isLast(parent, position, state)) {
                val left = child.right + params.rightMargin + child.translationX
                c.drawRect(left, top, left + size, bottom, paint)
            }
        }
    }

    private fun isFirst(parent: RecyclerView, position: Int): Boolean {
        val layoutManager = parent.layoutManager
        return if (layoutManager is GridLayoutManager) {
            // Span index 0 is the first span in the item's span group.
            layoutManager.spanSizeLookup.getSpanIndex(position, layoutManager.spanCount) == 0
        } else {
            position == 0
        }
    }

    private fun isLast(parent: RecyclerView, position: Int, state: RecyclerView.State): Boolean {
        val layoutManager = parent.layoutManager
        return if (layoutManager is GridLayoutManager) {
            val lookup = layoutManager.spanSizeLookup
            // With spanCount 3, an item at span index 1 with span size 2 gives 1+2=3 and is last.
            // An item at index 0 with size 1 gives 1 and is not last.
            lookup.getSpanIndex(position, layoutManager.spanCount) + lookup.getSpanSize(position) == layoutManager.spanCount
        } else {
            // Outside grids, only the final adapter item is treated as last.
            position == state.itemCount - 1
        }
    }

    class Builder(private val context: Context?) {
        private var size = 1
        private var color = Color.LTGRAY
        private var showFirst = false
        private var showLast = false

        fun size(size: Int): Builder = apply { this.size = size }

        /**
         * A null context fails here and in colorResId.
         */
        fun sizeResId(@DimenRes sizeId: Int): Builder = size(context!!.resources.getDimensionPixelSize(sizeId))

        fun color(@ColorInt color: Int): Builder = apply { this.color = color }

        fun colorResId(@ColorRes colorId: Int): Builder = color(ContextCompat.getColor(context!!, colorId))

        fun showFirstDivider(): Builder = apply { showFirst = true }

        fun showLastDivider(): Builder = apply { showLast = true }

        fun build() = VerticalDividerItemDecoration(size, color, showFirst, showLast)
    }
}
