/*
 * Builds a multi-choice popup of order states. One TextView is created per entry of states, in the
 * same order, so items[i] always belongs to states[i]. Taps only flip each view's selected flag.
 * OK reads the flags, reports codes and labels together, and closes. Reset clears the flags
 * without notifying anyone.
 */
package com.jaltero.modules.order.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * State popup of the order list. Each state toggles on tap; OK hands on the chosen order status
 * codes with their labels, in the order listed (an empty choice means all orders). Selections
 * persist between shows until reset.
 */
class OrderStateFilterView(context: Context) : PopupWindow(context) {
    /**
     * Code-label pairs. The codes are sent as they stand, so the numbers are the list's contract
     * with the listener, not positions.
     */
    private val states = listOf(0 to "待订单审核", 1 to "待财务审核", 2 to "进行中", 4 to "待收货确认", 5 to "已完成", 6 to "已作废")
    private val items = ArrayList<TextView>()
    private var onStateSelectListener: ((List<Int>, List<String>) -> Unit)? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.order_state_filter_view, null)
        val container = contentView.findViewById<LinearLayout>(R.id.states)
        // Views are added in list order; OK depends on this to pair each view with its state.
        for ((_, label) in states) {
            val item = LayoutInflater.from(context).inflate(R.layout.order_state_filter_item, container, false) as TextView
            item.text = label
            // Only the view's selected flag changes here; nothing is reported until OK.
            item.setOnClickListener { item.isSelected = !item.isSelected }
            container.addView(item)
            items.add(item)
        }
        // Clears every mark but keeps the popup open and doesn't call the listener.
        contentView.findViewById<View>(R.id.reset_btn).setOnClickListener {
            items.forEach { it.isSelected = false }
        }
        contentView.findViewById<View>(R.id.ok_btn).setOnClickListener {
            val codes = ArrayList<Int>()
            val labels = ArrayList<String>()
            // Selecting the second and fourth entries gives codes [1, 4] and their two labels, in
            // list order.
            states.forEachIndexed { index, (code, label) ->
                if (items[index].isSelected) {
                    codes.add(code)
                    labels.add(label)
                }
            }
            onStateSelectListener?.invoke(codes, labels)
            // The popup closes on OK even when no listener is set.
            dismiss()
        }
        contentView.findViewById<View>(R.id.holder).setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full height, so the holder area fills the rest of the screen and closes the popup when
        // tapped.
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun setOnStateSelectListener(listener: (List<Int>, List<String>) -> Unit) {
        onStateSelectListener = listener
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
