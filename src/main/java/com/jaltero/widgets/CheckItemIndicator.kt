package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.support.v7.widget.AppCompatTextView

/**
 * Tells how many of a list's check items are ticked, as "2/5".
 */
class CheckItemIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setCount(checked: Int, total: Int) {
        text = "$checked/$total"
    }
}
