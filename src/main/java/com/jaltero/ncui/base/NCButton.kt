/*
 * A centered AppCompatButton whose background is picked by type, which can be set in code or
 * through the ncbtnType XML attribute.
 */
package com.jaltero.ncui.base

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.Gravity
import com.jaltero.ncui.R

class NCButton: AppCompatButton {
    /**
     * 0 uses primary_line_btn_ripple, 1 stateful_primary_btn and 2 light_btn_ripple; any other
     * value is stored but leaves the background unchanged.
     */
    var type = 1
        set(value) {
            when(value) {
                0 -> {
                    setBackgroundResource(R.drawable.primary_line_btn_ripple)
                }
                1 -> {
                    setBackgroundResource(R.drawable.stateful_primary_btn)
                }
                2 -> { // light button
                    setBackgroundResource(R.drawable.light_btn_ripple)
                }
            }
            field = value
        }

    constructor(context: Context?) : super(context)
    {
        gravity = Gravity.CENTER
        // The initializer of type does not run its setter, so the type-1 background is applied
        // here directly; this constructor reads no attributes.
        setBackgroundResource(R.drawable.stateful_primary_btn)
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs)
    {
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.stateful_primary_btn)
        initAttrs(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    {
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.stateful_primary_btn)
        initAttrs(attrs)
    }

    private fun initAttrs(attrs : AttributeSet?) {
        if (attrs == null) return
        val array = context?.obtainStyledAttributes(attrs, R.styleable.NCButton)
        // A missing attribute keeps 1; the typed array must be recycled after reading.
        type = array?.getInt(R.styleable.NCButton_ncbtnType, 1) ?: 1
        array?.recycle()
    }
}
