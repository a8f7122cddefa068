/*
 * The input filter builds the text that an edit would produce and refuses it unless it is digits
 * with an optional point and at most mDecimalLimit decimals. The buttons and setNumber write
 * through setText, so every change reaches the text watcher and the listener.
 */
package com.jaltero.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import com.jaltero.newcore.R
import java.math.BigDecimal

/**
 * A number field between a minus and a plus button, which step it by one and never below zero.
 * The field takes at most decimalLimit decimals; every change of the number is reported.
 */
class NumberLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnNumberChangedListener {
        fun onNumberChanged(number: Double)
    }

    private val mEdit: EditText
    private var mDecimalLimit = 2
    private var mListener: OnNumberChangedListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_number_layout, this)
        mEdit = findViewById(R.id.number_edit)
        // The candidate text is dest with its dstart..dend range replaced by the new source slice.
        // Returning null keeps the edit, and "" drops it. With a limit of 2, "1.23" is kept and
        // "1.234" is dropped. No minus sign ever matches.
        mEdit.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            if (text.matches(Regex("\\d*(\\.\\d{0,$mDecimalLimit})?"))) null else ""
        })
        mEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mListener?.onNumberChanged(getNumber())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Minus stops at zero: 0.5 steps down to 0, not to -0.5.
        findViewById<Button>(R.id.number_sub).setOnClickListener { setNumber(maxOf(0.0, getNumber() - 1)) }
        findViewById<Button>(R.id.number_add).setOnClickListener { setNumber(getNumber() + 1) }
    }

    /**
     * The filter reads this on each edit, so a new limit applies to later input, and text already
     * in the field is left as it is.
     */
    fun setDecimalLimit(limit: Int) {
        mDecimalLimit = limit
    }

    fun setOnNumberChangedListener(listener: OnNumberChangedListener?) {
        mListener = listener
    }

    fun setNumber(number: Double) {
        // Rounds half-up to the limit, then drops trailing zeros: with a limit of 2, 1.005 shows
        // as "1.01" and 3.0 as "3".
        mEdit.setText(BigDecimal.valueOf(number).setScale(mDecimalLimit, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString())
        // Puts the caret at the end so that typing continues after the number.
        mEdit.setSelection(mEdit.text.length)
    }

    /**
     * An empty field counts as zero.
     */
    fun clear() {
        // setText runs the watcher, so the listener gets 0.0.
        mEdit.setText("")
    }

    /**
     * A lone "." passes the filter but does not parse, so it reads as 0.0 like empty text.
     */
    fun getNumber(): Double = mEdit.text.toString().toDoubleOrNull() ?: 0.0
}
