/*
 * Wraps an inflated number field and two buttons into a numeric stepper that limits fraction
 * digits and reports parsed values. A shared InputFilter rejects edits that would give more
 * fraction digits than mDecimalLimit. A TextWatcher parses every change, enables the subtract
 * controls once the value is high enough, and passes the value to onNumberChangeListener. The add
 * and subtract clicks rewrite the text, so they also run through that filter and watcher. The
 * listener can be detached and restored around a write to keep that write silent.
 */
package com.jaltero.procedure.module.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltero.procedure.R
import com.jaltero.procedure.utils.DataFormatUtil
import kotlinx.android.synthetic.main.number_layout.view.*

class NumberLayout : FrameLayout {

    private var mIsInteger: Boolean = false
    // 数量可以为0
    private var mCanZero: Boolean = false
    // 小数点后保留位数
    var mDecimalLimit: Int= DECIMAL_DIGITS

    private var onOpListener : onOpListener? = null

    private val lengthFilter = object : InputFilter {
        override fun filter(sequence: CharSequence?, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): String? {
            val str = spanned.toString()
            if (str.isEmpty()) {
                // An empty field given a lone "." becomes "0." instead.
                if (sequence == ".") {
                    return "0."
                }
            }

            // The text after the edit is checked. Trailing empty parts are trimmed: "1." gives
            // ["1"] and still accepts digits, while "1.2345" gives ["1", "2345"].
            val decimals = (str.substring(0, dstart) + (sequence?.subSequence(start, end) ?: "") + str.substring(dend)).split(Regex("\\.")).let {
                val lastNotNull = it.indexOfLast { it.isNotEmpty() }
                if (lastNotNull >= 0) {
                    it.subList(0, lastNotNull + 1)
                } else {
                    // Text made only of dots, such as ".", splits into empty parts and gives an
                    // empty list, so the edit is accepted.
                    listOf()
                }
            }

            // With mDecimalLimit 4, an edit that would give more than 4 fraction digits is rejected.
            if (decimals.size > 1 && decimals[1].length > mDecimalLimit) {
                // Returning "" drops the inserted text and returning null keeps the edit as typed.
                return ""
            } else {
                return null
            }
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    // This write goes through the filter and watcher, so onNumberChangeListener fires with the
    // parsed value.
    fun setNumber(number: Double) {
        number_edit?.setText(DataFormatUtil.formatDecimal(number, mDecimalLimit))
    }

    fun setNumberBackground(color: Int) {
        setBackgroundColor(color)
    }
    // Only later edits and writes use the new limit; the text already shown is not reformatted.
    fun setDecimalLimit(limit: Int){
        mDecimalLimit = limit
    }
    // Called after each text change with the parsed value, or 0.0 when the field is empty or does
    // not parse.
    var onNumberChangeListener: ((number: Double) -> Unit)? = null

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.number_layout, this)
        //小数位数控制
        number_edit?.filters = arrayOf(lengthFilter)
        number_edit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var number = 0.00
                if ((number_edit?.text?.length ?: 0) > 0) {
                    try {
                        number = number_edit?.text.toString().toDouble()
                        // With zero allowed, a value of 1 or more can still step down. Otherwise
                        // it needs at least 2 so the result stays at 1 or above. The watcher only
                        // enables the controls; the subtract click disables them.
                        if (mCanZero){
                            if (number >= 1){
                                sub_number?.isEnabled = true
                                sub_number_image?.isEnabled = true
                            }
                        }else{
                            if (number >= 2){
                                sub_number?.isEnabled = true
                                sub_number_image?.isEnabled = true
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
                onNumberChangeListener?.invoke(number)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })
        // Runs after the inflate because the click handlers need the inflated buttons.
        initEvent()
    }

    private fun initEvent() {
        // Without zero allowed, "3" steps to 2 and stays enabled, and "2" steps to 1 and disables.
        // "1.5" is below 2, so it is left unchanged and disabled.
        sub_number.setOnClickListener({ v ->
            val value = number_edit?.text.toString()
            if (value.isNotEmpty()) {
                var int = value.toDoubleOrNull() ?: 0.0
                if (mCanZero){
                    if (int >= 1){
                        int -= 1
                    }
                    if (int <1){
                        sub_number?.isEnabled = false
                        sub_number_image?.isEnabled = false
                    }
                }else{
                    if (int >= 2) {
                        int -= 1
                    }
                    if (int < 2) {
                        sub_number?.isEnabled = false
                        sub_number_image?.isEnabled = false
                    }
                }

                // onNumberChangeListener is cleared before setText, so this change does not report
                // through it. The listener is put back after setText.
                val changeListener = onNumberChangeListener
                // The listener is cleared only when onOpListener is set. Without one, the setText
                // below still reports through onNumberChangeListener.
                onOpListener?.let {
                    it.onSub(int)
                    removeNuberChangedLisener()
                }
                number_edit?.setText(DataFormatUtil.formatDecimal(int,mDecimalLimit))
                onNumberChangeListener = changeListener
            }
        })
        // A non-empty value grows by one, so "2.5" becomes 3.5 and is written formatted with
        // mDecimalLimit.
        add_number.setOnClickListener({ view ->
            val value = number_edit?.text.toString()
            if (value.isNotEmpty()) {
                var number1 = value.toDoubleOrNull() ?: 0.0
                number1 += 1
                val changeListener = onNumberChangeListener
                onOpListener?.let {
                    it.onAdd(number1)
                    removeNuberChangedLisener()
                }
                number_edit?.setText(DataFormatUtil.formatDecimal(number1,mDecimalLimit))
                onNumberChangeListener = changeListener
                // Subtract is enabled after every add, whatever the new value is.
                sub_number?.isEnabled = true
                sub_number_image?.isEnabled = true
            } else {
                // An empty field becomes "1" and reports through the watcher, not onAdd. When zero
                // is not allowed, the watcher leaves subtract unchanged at 1.
                number_edit?.setText("1")
            }
        })
    }

    fun setIsInteger(isInteger: Boolean) {
        mIsInteger = isInteger
    }

    fun setOnOpListener(onOpListener: onOpListener) {
        this.onOpListener = onOpListener
    }

    fun setHintText(text: String) {
        number_edit?.hint = text
    }

    /**
     * 不触发onNumberChangeListener
     */
    fun setNumberNoListener(number: Double) {
        // Cleared before setText so this write is silent; the listener is restored afterwards.
        val changeListener = onNumberChangeListener
        removeNuberChangedLisener()
        number_edit?.setText(DataFormatUtil.formatDecimal(number,mDecimalLimit))
        onNumberChangeListener = changeListener
    }

    // Writes the integer as plain text without formatting; it still passes the filter and watcher.
    fun setNumber(number: Int) {
        number_edit?.setText(number.toString())
    }

    fun clear() {
        // Through the watcher, clearing reports 0.0 to onNumberChangeListener.
        number_edit?.setText("")
    }

    // The listener stays null until it is reassigned.
    fun removeNuberChangedLisener() {
        onNumberChangeListener = null
    }

    fun getNumber(): Double {
        val numberText = number_edit?.text.toString()
        // Unlike the watcher, non-numeric text here throws NumberFormatException instead of giving
        // 0.0.
        return if (numberText.isEmpty()) 0.0 else numberText.toDouble()
    }

    // Changes the subtract thresholds for later changes and clicks, but does not refresh the
    // current button state.
    fun canZero(can: Boolean) {
        mCanZero = can
    }
    fun editFocus(){
        number_edit?.requestFocus()
    }

    companion object {
        /**
         * Read once per instance as the starting mDecimalLimit. As a companion var it is shared by
         * every NumberLayout.
         */
        private var DECIMAL_DIGITS = 4
    }

}
