/*
 * getItemOffsets reserves a gap below each row and, optionally, one above the first row. onDraw
 * paints rectangles into those gaps using the same row tests, so the lines match the space. Rows
 * come from rowOf: the span group index under a GridLayoutManager, otherwise the adapter position.
 * The Builder needs its context only for the ResId setters.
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
 * Horizontal lines of [size] px between the rows of a vertical list; in a grid a row is a span
 * group. The last row gets a line below it only with showLastDivider, and showFirstDivider adds one
 * above the first row. A line runs across the item, inset by the left and right margins. A
 * transparent colour only leaves the gap.
 */
class HorizontalDividerItemDecoration private constructor(
        private val size: Int,
        @ColorInt dividerColor: Int,
        private val marginLeft: Int,
        private val marginRight: Int,
        private val showFirst: Boolean,
        private val showLast: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val row = rowOf(parent, position)
        if (showFirst && row == 0) outRect.top = size
        // Every item in the last row skips the bottom gap. With 5 items and spanCount 2, the span
        // groups are 0,0,1,1,2, so only item 4 is in row 2 and has no gap below it.
        if (showLast || row != rowOf(parent, state.itemCount - 1)) outRect.bottom = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        // Offsets are still applied when nothing is drawn, so a zero-alpha colour leaves an empty
        // gap.
        if (paint.alpha == 0 || size <= 0) return
        val lastRow = rowOf(parent, state.itemCount - 1)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val row = rowOf(parent, position)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Decorated edges include any horizontal offsets, and the margins inset the line from
            // each side.
            val left = (layoutManager.getDecoratedLeft(child) + marginLeft).toFloat()
            val right = (layoutManager.getDecoratedRight(child) - marginRight).toFloat()
            if (showFirst && row == 0) {
                // The rectangle ends at the child's top margin edge and fills the gap reserved
                // above it. Adding translationY keeps the line with the child while it animates.
                val bottom = child.top - params.topMargin + child.translationY
                c.drawRect(left, bottom - size, right, bottom, paint)
            }
            if (showLast || row != lastRow) {
                // The line starts below the child's bottom margin, which is where getItemOffsets
                // reserved the gap.
                val top = child.bottom + params.bottomMargin + child.translationY
                c.drawRect(left, top, right, top + size, paint)
            }
        }
    }

    private fun rowOf(parent: RecyclerView, position: Int): Int {
        val layoutManager = parent.layoutManager
        // The position >= 0 check covers the -1 that arrives when the list is empty, because
        // state.itemCount - 1 is then negative.
        return if (layoutManager is GridLayoutManager && position >= 0) {
            layoutManager.spanSizeLookup.getSpanGroupIndex(position, layoutManager.spanCount)
        } else {
            position
        }
    }

    class Builder(private val context: Context?) {
        private var size = 1
        private var color = Color.LTGRAY
        private var marginLeft = 0
        private var marginRight = 0
        private var showFirst = false
        private var showLast = false

        fun size(size: Int): Builder = apply { this.size = size }

        /**
         * A null context fails here and in colorResId. size and color work without a context.
         */
        fun sizeResId(@DimenRes sizeId: Int): Builder = size(context!!.resources.getDimensionPixelSize(sizeId))

        fun color(@ColorInt color: Int): Builder = apply { this.color = color }

        fun colorResId(@ColorRes colorId: Int): Builder = color(ContextCompat.getColor(context!!, colorId))

        fun margin(left: Int, right: Int): Builder = apply {
            marginLeft = left
            marginRight = right
        }

        fun showFirstDivider(): Builder = apply { showFirst = true }

        fun showLastDivider(): Builder = apply { showLast = true }

        fun build() = HorizontalDividerItemDecoration(size, color, marginLeft, marginRight, showFirst, showLast)
    }
}
