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
 * Sort popup of the order and procurement lists: 0 newest created first, 1 oldest created first,
 * 2 earliest due date first. The chosen entry stays marked.
 */
class DateSortView(context: Context) : PopupWindow(context) {
    var onSortListener: ((Int) -> Unit)? = null
    private val items: List<TextView>

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_date_sort_view, null)
        items = listOf(contentView.findViewById(R.id.sort_create_desc),
                contentView.findViewById(R.id.sort_create_asc),
                contentView.findViewById(R.id.sort_due_asc))
        items.forEachIndexed { type, item ->
            item.setOnClickListener {
                select(type)
                onSortListener?.invoke(type)
                dismiss()
            }
        }
        contentView.findViewById<View>(R.id.holder).setOnClickListener { dismiss() }
        select(0)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun select(type: Int) {
        items.forEachIndexed { index, item -> item.isSelected = index == type }
    }

    /**
     * Drops down below the anchor; PopupWindowCompat keeps the gravity working on old releases.
     */
    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(this, anchor, xoff, yoff, gravity)
    }
}
