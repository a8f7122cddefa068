/*
 * Spaces the items of a four-column image grid. Every item gets left and bottom spacing, and only
 * the last column (position % 4 == 3, for example position 7) also gets right spacing.
 */
package com.jaltero.widgets

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.jaltero.newcore.R

class ImageGridDivider(context: Context): RecyclerView.ItemDecoration() {

    private var mDividerHeight = 2

    init {
        mDividerHeight = context.resources.getDimension(R.dimen.margin_4).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        outRect.set(mDividerHeight,0, if(position % 4 == 3) mDividerHeight else 0,mDividerHeight)
    }
}
