/*
 * Shows a full-screen popup with a multi-select filter of machine options from the
 * procedure_task_machine_filter string array, above a coloured strip that closes the popup when
 * tapped. When the filter reports a result, the result is passed to onMultiSelectedListener and
 * the popup is dismissed. Everything is built in init, which runs after the property initializers
 * declared above it, so the popup and its views already exist there.
 */
package com.jaltero.procedure.module.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.jaltero.ncui.tabfilter.MultiSelectFilter
import com.jaltero.procedure.R

/**
 *
 * 设备筛选控件
 **/
class MachineFilterView(val context: Context) {
    private val popupWindow = PopupWindow(context)
    private val multiSelectFilter: MultiSelectFilter = MultiSelectFilter(context)
    private val mContainer = LinearLayout(context)
    private val mBackgroundView = View(context)
    /**
     * Receives the list the filter reports; if it is left null, a result only closes the popup.
     */
    var onMultiSelectedListener: ((List<Int>) -> Unit)? = null
    fun show(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    fun show(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, xoff, yoff, gravity)
    }

    init {
        mContainer.layoutParams = WindowManager.LayoutParams(-1, -1)
        mContainer.orientation = LinearLayout.VERTICAL
        mBackgroundView.setBackgroundColor(Color.parseColor("#22000000"))
        mBackgroundView.setOnClickListener { popupWindow.dismiss() }
        // Height 0 with weight 1 makes the strip fill whatever space the filter leaves below it.
        mBackgroundView.layoutParams = LinearLayout.LayoutParams(-1, 0).apply { weight = 1F }

        popupWindow.contentView = mContainer
        popupWindow.width = -1
        popupWindow.height = -1
        // A background drawable is set so that touches outside the popup can dismiss it on older
        // Android versions.
        popupWindow.setBackgroundDrawable(ColorDrawable(0));
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener { }
        multiSelectFilter.onFilterResult = {
            onMultiSelectedListener?.invoke(it)
            popupWindow.dismiss()
        }
        multiSelectFilter.add(context.resources.getStringArray(R.array.procedure_task_machine_filter).toMutableList())
        multiSelectFilter.listView?.recyclerView()?.isEnabled = false
        mContainer.addView(multiSelectFilter)
        mContainer.addView(mBackgroundView)
    }
}
