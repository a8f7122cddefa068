/*
 * Builds a single-choice popup for the order type. The position of each view in items is the type
 * value passed to onTypeFilterListener. Tapping one marks it alone as selected, reports its
 * position and closes the popup. The first entry starts selected, and the mark persists between
 * shows.
 */
package com.jaltero.modules.order.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v4.widget.PopupWindowCompat
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * Type popup of the procurement list: 0 all, 1 ordinary, 2 outsourcing orders.
 */
class TypeFilterView(context: Context) : PopupWindow(context) {
    var onTypeFilterListener: ((Int) -> Unit)? = null
    private val items: List<TextView>

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_type_filter_view, null)
        items = listOf(contentView.findViewById(R.id.type_all),
                contentView.findViewById(R.id.type_normal),
                contentView.findViewById(R.id.type_outsourcing))
        // The index doubles as the reported type, so the view order here fixes the values 0, 1 and
        // 2.
        items.forEachIndexed { type, item ->
            item.setOnClickListener {
                // Single choice: every other entry is unmarked.
                items.forEachIndexed { index, other -> other.isSelected = index == type }
                onTypeFilterListener?.invoke(type)
                dismiss()
            }
        }
        // Starts on the first entry without calling the listener.
        items[0].isSelected = true
        contentView.findViewById<View>(R.id.holder).setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Wraps its content height, unlike the full-screen state and client popups.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Drops down below the anchor; PopupWindowCompat keeps the gravity working on old releases.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(this, anchor, xoff, yoff, gravity)
    }
}
