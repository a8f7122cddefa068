package com.jaltero.ncui.list.divider

import android.graphics.Rect
import android.view.View

class GridDividerItemDecoration constructor(val spanCount: Int, val space: Int, val includeEdge: Boolean) : android.support.v7.widget.RecyclerView.ItemDecoration() {
	override fun getItemOffsets(outRect: Rect, view: View, parent: android.support.v7.widget.RecyclerView, state: android.support.v7.widget.RecyclerView.State) {
		// item position
		val position = parent?.getChildAdapterPosition(view)?:0
		// item column
		val column = (Integer.valueOf(position)) % spanCount
		
		// Each item's right plus the next item's left equals space. Example spanCount 3, space 30:
		// with edge, columns get left/right 30/10, 20/20, 10/30; without, 0/20, 10/10, 20/0.
		if (includeEdge) {
			// spacing - column * ((1f / spanCount) * spacing)
			outRect?.left = space - column * space / spanCount
			// (column + 1) * ((1f / spanCount) * spacing)
			outRect?.right = (column + 1) * space / spanCount
			
			if (position < spanCount) { // top edge
				outRect?.top = space
			}
			outRect?.bottom = space // item bottom
		} else {
			outRect?.left = column * space / spanCount // column * ((1f / spanCount) * spacing)
			outRect?.right = space - (column + 1) * space / spanCount // spacing - (column + 1) * ((1f /    spanCount) * spacing)
			if (position >= spanCount) {
				outRect?.top = space // item top
			}
		}
	}
}
