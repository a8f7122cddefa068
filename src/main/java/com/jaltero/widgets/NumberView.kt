/*
 * Quantity stepper with an edit field between minus and plus buttons. Each constructor wires the
 * same three subscriptions. The buttons rewrite the field's text, and every text change, whether
 * typed, stepped or cleared by reset, is parsed through number and passed to onChangeListener.
 * Stepped values are formatted with the configured quantity length, and only the button handlers
 * consult min and max.
 */
package com.jaltero.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jaltero.procedure.formatDouble
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.base_number_view.view.*

class NumberView :FrameLayout {
    // Lower bound for the minus button, e.g. with min 0.5 and text 1.2, one press gives 0.5 rather
    // than 0.2.
    var min:Double = 0.0
    // Upper bound for the plus button: a step that would pass it is dropped rather than clamped,
    // so 9.5 with max 10 stays 9.5.
    var max:Double = Double.MAX_VALUE
    // Receives the parsed value after every text change; null means no one is listening.
    var onChangeListener:((Double)->Unit)? = null
    // Blank or unparsable text reads as 0.0; setting formats the value, which in turn fires
    // onChangeListener.
    var number:Double
        get() = if(number_edit.text.isNullOrBlank())0.0 else number_edit.text.toString().toDoubleOrNull() ?: 0.0
        set(value) = number_edit.setText(formatDouble(value, SystemConfigHelper.lengthOfQuantity))
    // Raw text, falling back to "0" when blank, so it can hold text that number reads as 0.0.
    val numberText
        get() = if(number_edit.text.isNullOrBlank())"0" else number_edit.text.toString()

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.base_number_view,this)
        RxView.clicks(sub_btn).subscribe {
            // Minus leaves a blank field blank, unlike plus.
            if(number_edit.text.toString().isNotBlank()){
                val cureent = number
                // Subtracts 1 but never goes below min.
                val re = maxOf(cureent-1, min)
                number_edit.setText( formatDouble(re, SystemConfigHelper.lengthOfQuantity))
            }
        }
        RxView.clicks(add_btn).subscribe{
            // Blank text starts at 1 directly, without formatting or checking min and max.
            if(number_edit.text.toString().isNullOrBlank()){
                number_edit.setText("1")
            }else{
                val cureent = number
                val re = cureent+1
                if(re<=max){
                    number_edit.setText( formatDouble(re, SystemConfigHelper.lengthOfQuantity))
                }
            }
        }
        RxTextView.afterTextChangeEvents(number_edit).subscribe {
            onChangeListener?.invoke(number)
        }
    }

    // Same wiring as the one-argument constructor, so handler changes must be made in all three.
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.base_number_view,this)
        RxView.clicks(sub_btn).subscribe {
            if(number_edit.text.toString().isNotBlank()){
                val cureent = number
                val re = maxOf(cureent-1, min)
                number_edit.setText( formatDouble(re, SystemConfigHelper.lengthOfQuantity))
            }
        }
        RxView.clicks(add_btn).subscribe{
            if(number_edit.text.toString().isNullOrBlank()){
                number_edit.setText("1")
            }else{
                val cureent = number
                val re = cureent+1
                if(re<=max){
                    number_edit.setText( formatDouble(re, SystemConfigHelper.lengthOfQuantity))
                }
            }
        }
        RxTextView.afterTextChangeEvents(number_edit).subscribe {
            onChangeListener?.invoke(number)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.base_number_view,this)
        RxView.clicks(sub_btn).subscribe {
            if(number_edit.text.toString().isNotBlank()){
                val cureent = number
                val re = maxOf(cureent-1, min)
                number_edit.setText( formatDouble(re, SystemConfigHelper.lengthOfQuantity))
            }
        }
        RxView.clicks(add_btn).subscribe{
            if(number_edit.text.toString().isNullOrBlank()){
                number_edit.setText("1")
            }else{
                val cureent = number
                val re = cureent+1
                if(re<=max){
                    number_edit.setText( formatDouble(re, SystemConfigHelper.lengthOfQuantity))
                }
            }
        }
        RxTextView.afterTextChangeEvents(number_edit).subscribe {
            onChangeListener?.invoke(number)
        }
    }

    fun reset(){
        number_edit.setText("")
    }

    fun editFocus(){
        number_edit.requestFocus()
    }
}
