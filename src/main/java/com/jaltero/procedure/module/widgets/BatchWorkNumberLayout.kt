/*
 * Provides a numeric field between subtract and add buttons, inflated from number_layout into this
 * frame. Typed text passes lengthFilter, which caps the digits after the dot at mDecimalLimit.
 * Every text change reaches the afterTextChanged watcher, which parses the text and reports the
 * value to the listener from setOnNumberChangedListener. That holds whether the change is typed or
 * written by setNumber, clear or the buttons. The subtract click disables the subtract controls
 * once the value drops below 1, and the add click or any change to a value of 1 or more re-enables
 * them.
 */
package com.jaltero.procedure.module.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.jaltero.ncui.utils.DelayClick
import com.jaltero.procedure.R
import com.jaltero.procedure.utils.DataFormatUtil

class BatchWorkNumberLayout : FrameLayout {
    private var mChangedListener: ((Double) -> Unit)? = null
    private var mIsInteger = false
    /**
     * Maximum digits after the dot. Both lengthFilter and the formatted writes in setNumber and
     * the button clicks use it, and it starts at DECIMAL_DIGITS (4).
     */
    private var mDecimalLimit: Int = DECIMAL_DIGITS

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun getNumber(): Double {
        val number_edit = findViewById(R.id.number_edit) as EditText
        val s = number_edit.text.toString()
        if (s.isEmpty()) return 0.0
        return s.toDouble()
    }

    fun setNumber(number: Double) {
        val number_edit = findViewById(R.id.number_edit) as EditText
        number_edit.setText(DataFormatUtil.formatDecimal(number, mDecimalLimit))
    }

    fun setDecimalLimit(limit: Int) {
        // Text already shown is not reformatted; the new limit applies to the next edit checked by
        // lengthFilter and the next formatted write.
        mDecimalLimit = limit
    }

    private fun init() {
        // Inflating with this as root attaches the layout's children to this frame and returns
        // this frame, so the background below lands on the widget itself.
        val views = LayoutInflater.from(context).inflate(R.layout.number_layout, this)
        views.setBackgroundResource(R.drawable.grey_corner_rect_full)

        val number_edit = findViewById(R.id.number_edit) as EditText

        // lengthFilter is declared further down, but Kotlin runs property initializers before a
        // secondary constructor body, so it is already set here. Assigning filters replaces any
        // filters from the layout XML.
        number_edit.filters = arrayOf<InputFilter>(lengthFilter)

        (findViewById(R.id.number_edit) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Empty or unparsable text, such as a lone "-", is reported as 0.0. Only a parsed
                // value of 1 or more touches the subtract controls, and it only ever enables them.
                val number = if (((findViewById(R.id.number_edit) as EditText)).text.isNotEmpty()) {

                    try {
                        val number = ((findViewById(R.id.number_edit) as EditText)).text.toString().toDouble()
                        if (number >= 1) {
                            (findViewById(R.id.sub_number) as RelativeLayout).isEnabled = true
                            (findViewById(R.id.sub_number_image) as ImageView).isEnabled = true
                        }
                        number
                    } catch (e: Exception) {
                        0.0
                    }
                } else {
                    0.0
                }

                mChangedListener?.invoke(number)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        initEvent()
    }

    private fun initEvent() {
        // Empty text makes the click do nothing, and non-numeric text counts as 0. One is
        // subtracted only from values of at least 1, so 2.5 becomes 1.5, then 0.5, and the
        // controls are then disabled.
        DelayClick(findViewById(R.id.sub_number) as RelativeLayout).onClick {
            val s = ((findViewById(R.id.number_edit) as EditText)).text.toString()
            if (s.isNotEmpty()) {
                var i = s.toDoubleOrNull() ?: 0.0
                if (i >= 1) {
                    i -= 1
                }
                ((findViewById(R.id.number_edit) as EditText)).setText(DataFormatUtil.formatDecimal(i, mDecimalLimit))
                if (i < 1) { //disable sub_number
                    (findViewById(R.id.sub_number) as RelativeLayout).isEnabled = false
                    (findViewById(R.id.sub_number_image) as ImageView).isEnabled = false
                }
            }
        }
        // With empty text the first tap only writes "0" and adds nothing. Later taps add 1, so 0.5
        // becomes 1.5, and they re-enable the subtract controls.
        DelayClick(findViewById(R.id.add_number) as RelativeLayout).onClick {
            val s = ((findViewById(R.id.number_edit) as EditText)).text.toString()
            if (s.isNotEmpty()) {
                val i = (s.toDoubleOrNull() ?: 0.0) + 1
                ((findViewById(R.id.number_edit) as EditText)).setText(DataFormatUtil.formatDecimal(i, mDecimalLimit))
                (findViewById(R.id.sub_number) as RelativeLayout).isEnabled = true
                (findViewById(R.id.sub_number_image) as ImageView).isEnabled = true
            } else {
                ((findViewById(R.id.number_edit) as EditText)).setText("0")
            }
        }
    }

    fun setIsInteger(isInteger: Boolean) {
        mIsInteger = isInteger
    }


    fun setNumber(number: Int) {
        (findViewById(R.id.number_edit) as EditText).setText(number.toString())
    }

    fun clear() {
        (findViewById(R.id.number_edit) as EditText).setText("")
    }

    fun setOnNumberChangedListener(listener: (Double) -> Unit) {
        mChangedListener = listener
    }

    companion object {
        private var DECIMAL_DIGITS = 4
    }

    private val lengthFilter = object : InputFilter {
        // Returning null keeps the edit as typed, and returning a sequence replaces the inserted
        // text with it. A dot typed into an empty field therefore becomes "0.".
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String? {

            /*
             * Blocks further input once the fractional part has mDecimalLimit digits
             */

            if (dest.isEmpty() && source == ".") {
                return "0."
            }
            // result is the text after the edit. Dropping the trailing empty piece makes "12."
            // split to ["12"], so digits can still follow the dot. "3.1415" splits to ["3",
            // "1415"]: four fraction digits, which equals the default limit.
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            val splitarray: List<String> = result.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }

            if (splitarray.size > 1) {

                val dec = splitarray.get(1)
                // For "3.14159" the piece after the dot has 5 digits, more than the default 4, so
                // the insertion is replaced by "" and the field keeps its previous text.
                if (dec.length > mDecimalLimit) {
                    return ""
                }

            }
            return null
        }
    }


    interface OnNumberChangedListener {
        fun onNumberChanged(number: Double)
    }
}
