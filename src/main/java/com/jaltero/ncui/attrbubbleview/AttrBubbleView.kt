/*
 * Shows a full-width drop-down popup under an anchor view that lists key/value attributes as
 * colored text. The init block sets up the window and inflates layout_attr_text_nc once. show()
 * fills its tvAttrs_ TextView from formatAttributesNew() and toggles the popup, calling
 * darkenScreen(true) on the activity when opening and darkenScreen(false) when closing. mActivity
 * is public so the AttrBubbleViewKt extensions can replace or clear it.
 */
package com.jaltero.ncui.attrbubbleview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.jaltero.ncui.R
import com.jaltero.ncui.utils.darkenScreen
import com.jaltero.ncui.utils.getActivityByContext

class AttrBubbleView(context: Context?)
    : PopupWindow(context)
{

    /**
     * Inflated once in init and reused by every show() call.
     */
    private val mContentView: View
    var mActivity: Activity? = null

    init {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true

        // 设置背景，消除边框
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Throws if context is null; when mActivity is null, show() and the dismiss listener skip
        // darkenScreen.
        mActivity = getActivityByContext(context!!)

        mContentView = initView(context)

        setContentView(mContentView)

        // Also runs when an outside touch closes the popup.
        setOnDismissListener {
            mActivity?.apply {
                darkenScreen(false)
            }
        }
    }

    private fun initView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_attr_text_nc, null, false)
    }

    fun show(anchorView: View, attr : LinkedHashMap<String,String>?) {
        // A null map leaves the popup as it is, neither shown nor dismissed.
        if(attr == null) return

        mContentView.findViewById<TextView>(R.id.tvAttrs_)
            .apply {
            text = formatAttributesNew(attr)
        }

        anchorView.measure(0, 0)
        mContentView.measure(0, 0)
        // A call made while the popup is showing closes it instead.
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

    /**
     * Example: {Size=L, Color=Red} gives "Size:L  Color:Red  " with gray keys at 0–5 and 8–14 and
     * dark values at 5–6 and 14–17; every pair, the last included, is followed by two spaces, and
     * a null map gives an empty builder.
     */
    fun formatAttributesNew(attributes : LinkedHashMap<String, String>?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        attributes?.let {

            for(key in attributes.keys) {
                val value = attributes[key]

                val keyStart = builder.length
                val keyEnd = builder.append("$key:").length
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), keyStart, keyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                val valueStart = builder.length
                val valueEnd = builder.append(value).length
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#212121")), valueStart, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                builder.append("  ")
            }
        }
        return builder
    }
}
