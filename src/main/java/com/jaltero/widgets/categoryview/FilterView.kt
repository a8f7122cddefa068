/*
 * Builds a vertical list of CommonFilterItem rows inside a PopupWindow. addItem wires each row so
 * that a tap first updates the highlight and then notifies the listener. Selection is kept in the
 * items' own selected state, so calling setDefaultSelect before show sets the starting highlight.
 * show and dismiss only open and close the popup.
 */
package com.jaltero.widgets.categoryview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * A drop-down of single choices under an anchor. Choices are told apart by the order in which
 * they were added; a tap selects one and reports its index.
 */
class FilterView(context: Context) {

    interface OnItemSelectListener {
        fun onItemSelect(position: Int)
    }

    private val items = mutableListOf<CommonFilterItem>()
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }
    /**
     * Full width under the anchor, as tall as its rows.
     */
    private val popupWindow = PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        // Giving the popup a background and allowing outside touches lets a tap outside the popup
        // close it.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }
    private var listener: OnItemSelectListener? = null

    fun setOnSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    fun addItem(item: CommonFilterItem): FilterView {
        // The index is taken before the add, so the first item gets 0 and the second gets 1.
        // Nothing here removes items, so the index stays valid.
        val index = items.size
        items.add(item)
        container.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        item.setOnClickListener {
            // The highlight moves before the listener runs, so the listener already sees the new
            // selection.
            setDefaultSelect(index)
            listener?.onItemSelect(index)
        }
        return this
    }

    fun setDefaultSelect(index: Int) {
        // Sets only the item at index to selected and clears all the others; an index out of
        // range, such as -1, leaves nothing selected.
        items.forEachIndexed { i, item -> item.isSelected = i == index }
    }

    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
