/*
 * Builds a popup anchored to the bottom of the screen, holding SortFilterItem rows in a white
 * vertical layout. addItem fixes each row's index when it is added. A tap on a row first moves the
 * highlight through setDefaultSelect and then reports the index, so the row is already marked when
 * the listener runs. A tap does not close the popup; that happens through dismiss or an outside
 * touch.
 */
package com.jaltero.modules.productiontask.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * Sort choices shown from the bottom of the screen. Items are told apart by the order in which
 * they were added; a tap selects the item and reports its index.
 */
class SortFilterView(context: Context) {

    interface OnItemSelectListener {
        fun onItemSelect(index: Int)
    }

    private val items = mutableListOf<SortFilterItem>()
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    private val popupWindow = PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        // A transparent background drawable is set together with outside-touchable and focusable,
        // so a touch outside the popup can close it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        isFocusable = true
    }
    private var listener: OnItemSelectListener? = null

    fun setOnSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    fun addItem(item: SortFilterItem): SortFilterView {
        // The index is read before adding, so the first item gets 0, the second 1, and the click
        // lambda keeps that number.
        val index = items.size
        items.add(item)
        container.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        item.setOnClickListener {
            setDefaultSelect(index)
            listener?.onItemSelect(index)
        }
        return this
    }

    fun setDefaultSelect(index: Int) {
        // Marks only the item at index and clears all the others. An index out of range, such as 5
        // with three items, clears every item.
        items.forEachIndexed { i, item -> item.isSelected = i == index }
    }

    fun showAtLocation(parent: View) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
