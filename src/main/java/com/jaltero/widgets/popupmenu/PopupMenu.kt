/*
 * Collects PopupMenuItem entries and builds their rows afresh on every showEnd, so text, icon and
 * visibility changes made after adding take effect the next time the menu opens. A click reports
 * the item's index in the full added list, not the row's place among the visible rows. The popup
 * is focusable and closes on outside touches.
 */
package com.jaltero.widgets.popupmenu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * A drop-down menu under the end of an anchor, one row per visible item.
 */
class PopupMenu(private val context: Context) {
    private val items = mutableListOf<PopupMenuItem>()
    private var listener: OnMenuItemClickListener? = null
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.popup_menu_background))
    }
    private val popupWindow = PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        isFocusable = true
    }

    fun addMenuItem(item: PopupMenuItem): PopupMenu {
        items.add(item)
        return this
    }

    fun setOnItemClickListener(listener: OnMenuItemClickListener) {
        this.listener = listener
    }

    fun showEnd(anchor: View) {
        // Clears the rows of the last showing, so items are not shown twice.
        container.removeAllViews()
        items.forEachIndexed { position, item ->
            if (item.visibility != View.VISIBLE) return@forEachIndexed
            val row = LayoutInflater.from(context).inflate(R.layout.popup_menu_item, container, false)
            val textView = row.findViewById<TextView>(R.id.popup_menu_text)
            textView.text = item.text
            val iconView = row.findViewById<ImageView>(R.id.popup_menu_icon)
            // An icon of 0 means no icon, and the image view is then hidden.
            if (item.icon != 0) iconView.setImageResource(item.icon) else iconView.visibility = View.GONE
            // Only CommonPopupMenuItem sets row and text colours; plain items keep the layout's
            // own.
            if (item is CommonPopupMenuItem) {
                row.setBackgroundColor(item.background)
                textView.setTextColor(item.textColor)
            }
            // A click does not close the menu here; closing is left to the listener through
            // dismiss.
            row.setOnClickListener { listener?.onMenuItemClick(position) }
            container.addView(row)
        }
        // Gravity.END lines the popup up with the anchor's end edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
