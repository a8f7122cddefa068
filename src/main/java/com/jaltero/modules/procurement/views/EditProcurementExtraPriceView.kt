/*
 * Inflates the row once and wires two text watchers that copy the name and the parsed price into
 * whichever ExtraPrice setData bound last, plus a delete button and a price-change hook that the
 * owner supplies. Edits reach no object until setData has bound one, and edits made while setData
 * fills the fields are dropped. The price watcher calls the change hook even when nothing is
 * bound.
 */
package com.jaltero.modules.procurement.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.jaltero.bean.ExtraPrice
import com.jaltero.ncbase.utils.editTextDecimalLimit
import com.jaltero.newcore.R
import kotlinx.android.synthetic.main.item_add_extra_price.view.*
import java.math.BigDecimal

/**
 * One editable extra charge of a procurement order. Edits are written straight into the bound
 * ExtraPrice, so the order's list always holds what the rows show.
 */
class EditProcurementExtraPriceView(context: Context) : FrameLayout(context) {

    private var mPrice: ExtraPrice? = null
    private var mOnClose: (() -> Unit)? = null
    private var mOnPriceChanged: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_add_extra_price, this)
        editTextDecimalLimit(extra_price_price_edit, R.id.extra_price_price_edit, 2)
        extra_price_delete_btn.setOnClickListener { mOnClose?.invoke() }
        extra_price_name_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mPrice?.name = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        extra_price_price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field counts as no charge.
                mPrice?.price = s.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
                mOnPriceChanged?.invoke()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun setData(price: ExtraPrice) {
        // Unbinding first keeps the watchers, which the two setText calls fire, from writing into
        // the previously bound price or back into this one; the price-change hook still fires.
        mPrice = null
        extra_price_name_edit.setText(price.name)
        extra_price_price_edit.setText(price.price?.toPlainString().orEmpty())
        mPrice = price
    }

    fun setOnCloseListener(listener: () -> Unit) {
        mOnClose = listener
    }

    fun setOnPriceChangedListener(listener: () -> Unit) {
        mOnPriceChanged = listener
    }
}
