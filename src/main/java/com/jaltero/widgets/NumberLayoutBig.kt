package com.jaltero.widgets

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import java.math.BigDecimal

/**
 * A large input for one quantity. Blank or unreadable text reads as 0.
 */
class NumberLayoutBig @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val editText = EditText(context)

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.gravity = Gravity.CENTER
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getNumber(): Double = editText.text.toString().trim().toDoubleOrNull() ?: 0.0

    /**
     * Zero or less leaves the input empty.
     */
    fun setNumber(number: Double) {
        editText.setText(if (number > 0) BigDecimal.valueOf(number).stripTrailingZeros().toPlainString() else "")
    }
}
