/*
 * Shows a wrap-content popup holding one padded TextView, built in code with the ui_text_box
 * background, as a drop-down under an anchor. It works like AttrBubbleView: init sets up the
 * window and stores the activity, and show() sets the text and toggles the popup, calling
 * darkenScreen(true) on open and darkenScreen(false) on close. The dismiss listener makes the
 * false call again when an outside touch closes it.
 */
package com.jaltero.ncui.attrbubbleview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.utils.darkenScreen
import com.jaltero.ncui.utils.getActivityByContext

class TextBubbleView(context: Context?)
    : PopupWindow(context)
{

    private val mContentView: TextView
    var mActivity: Activity? = null

    init {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true

        // 设置背景，消除边框
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mActivity = getActivityByContext(context!!)

        mContentView = TextView(context)
        mContentView.setBackgroundResource(R.drawable.ui_text_box)
        mContentView.textSize = 14f
        mContentView.setTextColor(Color.parseColor("#333333"))

        // getDimension returns pixels as a float; toInt truncates it, giving dp16 left and right
        // and dp8 top and bottom.
        val padding = context.resources.getDimension(R.dimen.dp16).toInt()
        val vPadding = context.resources.getDimension(R.dimen.dp8).toInt()

        mContentView.setPadding(padding, vPadding, padding, vPadding)

        setContentView(mContentView)

        setOnDismissListener {
            mActivity?.apply {
                darkenScreen(false)
            }
        }
    }

    fun show(anchorView: View, text: String?) {
        // Null text shows an empty bubble rather than skipping the show.
        mContentView.text = text ?: ""

        anchorView.measure(0, 0)
        mContentView.measure(0, 0)
        if (!isShowing) {
            mActivity?.let {
                it.darkenScreen(true)
            }
            this.showAsDropDown(anchorView)
        } else {
            mActivity?.let {
                it.darkenScreen(false)
            }

            this.dismiss()
        }
    }
}
