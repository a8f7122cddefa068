/*
 * Implements a numeric stepper: an inflated layout with a subtract button, an add button and an
 * EditText whose text is the only store of the value, read as 0 when blank. Every change goes
 * through that text: button clicks, setNumber and reset call setText, mLengthFilter screens
 * inserted text, and the TextWatcher trims leading zeros before passing the parsed value to
 * onChangeListener. The buttons also report through a NumberChangedListener registered with
 * setNumberChangedListener. All three constructors repeat the same wiring, so a change to one must
 * be copied into the others.
 */
package com.jaltero.ncui.input

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import com.jaltero.ncui.R
import java.math.BigDecimal

/**
 * This class represents a numeric counter view.
 * It provides buttons to increase and decrease a number, which is initially empty and read as 0.
 * The numeric value can be set, retrieved, and reset.
 */
class NCNumberView : FrameLayout {

    /**
     * Called from afterTextChanged with the parsed field value, or 0.0 when the field is empty, so
     * it fires for typing, button clicks, setNumber and reset alike; it is skipped for the
     * intermediate text while leading zeros are being removed.
     */
    var onChangeListener: ((Double)->Unit)? = null
    /**
     * Only the subtract button reads this: it subtracts only when the value is above min, and
     * otherwise drops straight to 0.0. The result is not clamped to min, e.g. with min 0 a value
     * of 0.5 becomes -0.5 and the field is cleared.
     */
    var min: Double = 0.0
    /**
     * Only the add button checks this, and only when the field already holds a number; an
     * increment past max is ignored silently, while a blank field still becomes 1. setNumber and
     * typing do not check it.
     */
    var max: Double = Double.MAX_VALUE
    /**
     * Assigning it enables or disables both buttons and the text field together; the initial true
     * is stored without running the setter.
     */
    var isEnable:Boolean = true
        set(value) {
            findViewById<ImageButton>(R.id.btnSub).isEnabled = value
            findViewById<ImageButton>(R.id.btnAdd).isEnabled = value
            findViewById<EditText>(R.id.etNumber).isEnabled = value
            field = value
        }
    /**
     * Maximum count of digits after the decimal point that mLengthFilter lets through.
     */
    var decimalLimit = 2
    var doubleScale = 1

    //定义数字改变接口
    interface NumberChangedListener {
        /**
         * onAddChanged gets the new value after an add click; onSubChanged and onNumberChanged
         * both get the value read back through number after a subtract click.
         */
        fun onAddChanged(value: Double)
        fun onNumberChanged(view: NCNumberView, value: Double)
        fun onSubChanged(value: Double)
    }

    //用来保存接口实现对象
    private var mListener: NumberChangedListener? = null
    /**
     * Judges each insertion by the current text dest, not by the result; a lone "." typed into an
     * empty field becomes "0." so the text always starts with a digit.
     */
    private val mLengthFilter = object : InputFilter {
        override fun filter( source: CharSequence?, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int ): CharSequence? {
            if (source == "."){
                if(dest.isEmpty())
                    return "0."
            }

            // With decimalLimit 2 and dest "1.2" the parts are ["1","2"]; the fraction has 1
            // digit, so typing "5" is accepted (null keeps source) giving "1.25", and at "1.25"
            // any further insertion returns "" and is dropped.
            val text = dest.toString()
            // split into integer and decimal parts, dropping trailing empty parts
            val trimmedComponents = text.split(Regex("\\.")).dropLastWhile { it.isEmpty() }

            // Text without digits after a dot has fewer than two parts and accepts the input
            // unchanged; once a fraction exists, a second "." is refused.
            if (trimmedComponents.size > 1)
                return if (trimmedComponents[1].length >= decimalLimit) "" else if (source == "." ){
                    if(dest.contains(".")) "" else null
                }else null
            return null

        }
    }


    /**
     * Used when the view is created from code; inflates number_view into this FrameLayout, then
     * attaches the click handlers, the filter and the text watcher to its children.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.number_view, this)
        findViewById<ImageButton>(R.id.btnSub).setOnClickListener{
            // A blank field already reads as 0, so subtracting does nothing and no listener is
            // called.
            if (findViewById<EditText>(R.id.etNumber).text.toString().isNotBlank()){
                val numStr = findViewById<EditText>(R.id.etNumber).text.toString().toDouble()
                // E.g. "2.5" gives 1.5 and shows "1.5"; "1" gives 0.0, and any result of 0 or
                // below clears the field instead of showing "0".
                val numValue = if (numStr > min) numStr-1 else 0.0
                if (numValue <= 0.0)
                    findViewById<EditText>(R.id.etNumber).setText("")
                else
                    findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(numValue).stripTrailingZeros().toPlainString())
                // Both callbacks receive the value read back through number after setText, so a
                // cleared field is reported as 0.0; onNumberChanged is reached only from this
                // subtract path.
                mListener?.onSubChanged(number)
                notifyListeners(number)
            }
        }
        findViewById<ImageButton>(R.id.btnAdd).setOnClickListener{
            // A blank field jumps straight to 1 without the max check.
            if (findViewById<EditText>(R.id.etNumber).text.toString().isBlank()){
                findViewById<EditText>(R.id.etNumber).setText("1")
                mListener?.onAddChanged(1.0)
            }
            else{
                val numValue = findViewById<EditText>(R.id.etNumber).text.toString().toDouble() + 1
                if (numValue <= max){
                    // stripTrailingZeros drops the ".0" of a whole double, e.g. 3.0 shows "3", and
                    // toPlainString keeps a value like 10.0 from being written as "1E+1".
                    findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(numValue).stripTrailingZeros().toPlainString())
                    mListener?.onAddChanged(BigDecimal.valueOf(numValue).stripTrailingZeros().toDouble())
                }
            }
        }
        // Assigning the array replaces any filters the layout gave the field.
        findViewById<EditText>(R.id.etNumber).filters = arrayOf(mLengthFilter)
        findViewById<EditText>(R.id.etNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = findViewById<EditText>(R.id.etNumber).text.toString()
                //"00" -> "0"
                if (str.length > 1 && str[0] == '0' && !str.contains(".")) {
                    // Removes leading zeros but keeps one digit: "007" deletes the first two
                    // characters to leave "7", and "00" leaves "0". Editing s inside
                    // afterTextChanged runs this watcher again, so returning here lets that second
                    // pass report the cleaned value once.
                    s?.delete(0, str.length - str.trimStart('0').ifEmpty { "0" }.length)
                    return
                }

                // An empty field is reported as 0.0, matching what number returns.
                if (str.isEmpty()) {
                    onChangeListener?.invoke(0.0)

                } else {
                    onChangeListener?.invoke(str.toDouble())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Used when inflated from XML; the body repeats the wiring of the first constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.number_view, this)
        findViewById<ImageButton>(R.id.btnSub).setOnClickListener{
            if (findViewById<EditText>(R.id.etNumber).text.toString().isNotBlank()){
                val numStr = findViewById<EditText>(R.id.etNumber).text.toString().toDouble()
                val numValue = if (numStr > min) numStr-1 else 0.0
                if (numValue <= 0.0)
                    findViewById<EditText>(R.id.etNumber).setText("")
                else
                    findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(numValue).stripTrailingZeros().toPlainString())
                mListener?.onSubChanged(number)
                notifyListeners(number)
            }
        }
        findViewById<ImageButton>(R.id.btnAdd).setOnClickListener{
            if (findViewById<EditText>(R.id.etNumber).text.toString().isBlank()){
                findViewById<EditText>(R.id.etNumber).setText("1")
                mListener?.onAddChanged(1.0)
            }
            else{
                val numValue = findViewById<EditText>(R.id.etNumber).text.toString().toDouble() + 1
                if (numValue <= max){
                    findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(numValue).stripTrailingZeros().toPlainString())
                    mListener?.onAddChanged(BigDecimal.valueOf(numValue).stripTrailingZeros().toDouble())
                }
            }
        }
        findViewById<EditText>(R.id.etNumber).filters = arrayOf(mLengthFilter)
        findViewById<EditText>(R.id.etNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = findViewById<EditText>(R.id.etNumber).text.toString()
                //"00" -> "0"
                if (str.length > 1 && str[0] == '0' && !str.contains(".")) {
                    s?.delete(0, str.length - str.trimStart('0').ifEmpty { "0" }.length)
                    return
                }
                if (str.isEmpty()) {
                    onChangeListener?.invoke(0.0)
                } else {
                    onChangeListener?.invoke(str.toDouble())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }


    /**
     * Same wiring as the other constructors, with a default style attribute passed to FrameLayout.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(this.context).inflate(R.layout.number_view, this)


        findViewById<ImageButton>(R.id.btnSub).setOnClickListener{
            if (findViewById<EditText>(R.id.etNumber).text.toString().isNotBlank()){
                val numStr = findViewById<EditText>(R.id.etNumber).text.toString().toDouble()
                val numValue = if (numStr > min) numStr-1 else 0.0
                if (numValue <= 0.0)
                    findViewById<EditText>(R.id.etNumber).setText("")
                else
                    findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(numValue).stripTrailingZeros().toPlainString())
                mListener?.onSubChanged(number)
                notifyListeners(number)
            }
        }
        findViewById<ImageButton>(R.id.btnAdd).setOnClickListener{
            if (findViewById<EditText>(R.id.etNumber).text.toString().isBlank()){
                findViewById<EditText>(R.id.etNumber).setText("1")
                mListener?.onAddChanged(1.0)
            }
            else{
                val numValue = findViewById<EditText>(R.id.etNumber).text.toString().toDouble() + 1
                if (numValue <= max){
                    findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(numValue).stripTrailingZeros().toPlainString())
                    mListener?.onAddChanged(BigDecimal.valueOf(numValue).stripTrailingZeros().toDouble())
                }
            }
        }
        findViewById<EditText>(R.id.etNumber).filters = arrayOf(mLengthFilter)
        findViewById<EditText>(R.id.etNumber).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = findViewById<EditText>(R.id.etNumber).text.toString()
                //"00" -> "0"
                if (str.length > 1 && str[0] == '0' && !str.contains(".")) {
                    s?.delete(0, str.length - str.trimStart('0').ifEmpty { "0" }.length)
                    return
                }

                if (str.isEmpty()) {
                    onChangeListener?.invoke(0.0)

                } else {
                    onChangeListener?.invoke(str.toDouble())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    // Optional method to add {@link NumberChangedListener}
    fun setNumberChangedListener(listener: NumberChangedListener?) {
        // Holds a single listener; a new call replaces the previous one and null removes it.
        mListener = listener
    }

    private fun notifyListeners(newValue: Double) {
        mListener?.onNumberChanged(this, newValue)
    }

    /**
     * Values of 0 or below clear the field, so they read back as 0.0; min and max are not checked,
     * and the text watcher reports the new text to onChangeListener.
     */
    fun setNumber(number: Double) {
        if(number>0)
            findViewById<EditText>(R.id.etNumber).setText(BigDecimal.valueOf(number).stripTrailingZeros().toPlainString())
        else
            findViewById<EditText>(R.id.etNumber).setText("")
    }

    /**
     * Parses the field text on every read; blank text and text that is not a valid number both
     * give 0.0.
     */
    val number: Double
        get() {
            val numStr = findViewById<EditText>(R.id.etNumber).text
            return if (numStr.isNullOrEmpty() || numStr.isBlank()) {
                0.0
            } else {
                try {
                    findViewById<EditText>(R.id.etNumber).text.toString().toDouble()
                } catch (e: NumberFormatException) {
                    0.0
                }
            }
        }

    /**
     * Clearing the field runs the text watcher, which passes 0.0 to onChangeListener; the button
     * listeners are not called.
     */
    fun reset() {
        findViewById<EditText>(R.id.etNumber).setText("")
    }

    /**
     * Unlike number, this returns the raw field text, keeping what was typed, e.g. "1.50"; only a
     * blank field becomes "0".
     */
    fun getNumberText(): String {
        val out = findViewById<EditText>(R.id.etNumber).text
        return if (out.isNullOrEmpty() || out.isBlank()) "0" else findViewById<EditText>(R.id.etNumber).text.toString()
    }

    /**
     * Moves input focus to the number field so typing goes there.
     */
    fun editFocus(){
        findViewById<EditText>(R.id.etNumber).requestFocus()
    }


}
