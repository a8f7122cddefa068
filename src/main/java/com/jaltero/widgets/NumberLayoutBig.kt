/*
 * The field is built in code as a centred EditText for decimal numbers. Every text change, whether
 * typed or from setNumber, goes through the watcher and reports getNumber to the listener.
 * setNumber(0.0) empties the field, and getNumber then reads 0.0 again.
 */
package com.jaltero.widgets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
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
    fun interface OnNumberChangedListener {
        fun onNumberChanged(newValue: Double)
    }

    private val editText = EditText(context)
    private var mListener: OnNumberChangedListener? = null

    init {
        // The number type has no signed flag, so a minus sign cannot be entered.
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.gravity = Gravity.CENTER
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mListener?.onNumberChanged(getNumber())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun setOnNumberChangedListener(listener: OnNumberChangedListener?) {
        mListener = listener
    }

    /**
     * Surrounding spaces are trimmed before parsing: " 3.5 " reads as 3.5, and "." reads as 0.0.
     */
    fun getNumber(): Double = editText.text.toString().trim().toDoubleOrNull() ?: 0.0

    /**
     * Zero or less leaves the input empty.
     */
    fun setNumber(number: Double) {
        // Trailing zeros are dropped, so 2.50 shows as "2.5" and 10.0 as "10". The listener still
        // fires, with 0.0 when the field is empty.
        editText.setText(if (number > 0) BigDecimal.valueOf(number).stripTrailingZeros().toPlainString() else "")
    }
}
