package com.jaltero.modules.comm.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.view_extra_price.view.*

/**
 * A read-only extra charge of an order detail: its name and its formatted amount.
 */
class ExtraPriceView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_extra_price, this)
    }

    fun setExtraPrice(name: String, price: String) {
        extra_price_name.text = name
        extra_price_value.text = price
    }
}
