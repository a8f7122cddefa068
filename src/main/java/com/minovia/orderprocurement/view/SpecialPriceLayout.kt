package com.minovia.orderprocurement.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.minovia.orderprocurement.R
import com.jaltero.ncui.base.NCSwitch

/**
 * The special price of a procurement form: a switch and, while it is on, the amount the whole
 * order is bought for.
 */
class SpecialPriceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    private val swSpecial: NCSwitch
    private val etSpecialPrice: EditText

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.opt_layout_special_price, this)
        swSpecial = findViewById(R.id.swSpecial)
        etSpecialPrice = findViewById(R.id.etSpecialPrice)
        swSpecial.setOnCheckedChangeListener { _, checked ->
            etSpecialPrice.visibility = if (checked) View.VISIBLE else View.GONE
        }
    }

    val hasSpecial: Boolean
        get() = swSpecial.isChecked

    /**
     * The amount as typed; null while the switch is off.
     */
    val specialPrice: String?
        get() = if (hasSpecial) etSpecialPrice.text.toString().trim() else null
}
