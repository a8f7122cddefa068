package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of figures, each a value over its name, in equal columns.
 */
class ItemDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    /**
     * names and values pair up by index.
     */
    fun setData(names: Array<String>, values: Array<String>) {
        removeAllViews()
        names.forEachIndexed { index, name ->
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.text = "${values.getOrElse(index) { "" }}\n$name"
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
