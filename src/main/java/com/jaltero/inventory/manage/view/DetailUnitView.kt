package com.jaltero.inventory.manage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jaltero.inventory.R
import com.jaltero.ncbase.utils.ncFormatDecimal
import kotlinx.android.synthetic.main.inventory_view_detail_unit.view.*
import java.math.BigDecimal

/**
 * One quantity of the inventory detail header: its label (total or unqualified), the quantity in
 * the material's unit and, when the material has an inventory unit, the same in that unit.
 */
class DetailUnitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    companion object {
        const val TYPE_TOTAL = 0
        const val TYPE_UNQUALIFIED = 1
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.inventory_view_detail_unit, this, true)
    }

    fun setData(type: Int, baseQuantity: BigDecimal?, baseUnit: String?, quantity: BigDecimal?, unit: String?) {
        tvLabel.setText(if (type == TYPE_TOTAL) R.string.inventory_total_quantity else R.string.inventory_unqualified_quantity)
        tvQuantity.text = baseQuantity.ncFormatDecimal()
        tvUnit.text = baseUnit
        if (unit == null) {
            tvSecondary.visibility = View.GONE
        } else {
            tvSecondary.visibility = View.VISIBLE
            tvSecondary.text = "${quantity.ncFormatDecimal()} $unit"
        }
    }
}
