package com.jaltero.widgets

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.jaltero.newcore.R

/**
 * A row of an order's extra charges: its name and its amount, set by the screen that shows it.
 */
class ExtraPriceItem(context: Context) : FrameLayout(context) {
    @JvmField
    val itemText: TextView
    @JvmField
    val itemPrice: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_extra_price, this)
        itemText = findViewById(R.id.extra_price_name)
        itemPrice = findViewById(R.id.extra_price_value)
    }
}
