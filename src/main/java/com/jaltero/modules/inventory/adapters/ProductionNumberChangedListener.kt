/*
 * Keeps a production row's qualified quantity in step with its number widget and refreshes the
 * row's quantity label in a converted unit. Each change stores the raw number on the production.
 * It then picks one of three conversions, depending on whether the item has an inventory unit in
 * the adapter's unit map and whether the row has its own unit.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import android.widget.TextView
import com.jaltero.modules.inventory.utils.isInventoryUnitEmpty
import com.jaltero.modules.inventory.utils.isUnitBeanEmpty
import com.jaltero.newcore.R
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.util.DataFormatUtil
import com.jaltero.widgets.NumberLayout
import java.math.BigDecimal

/**
 * 监听器
 */
class ProductionNumberChangedListener(private val holder: PurchaseInAdapter.ProductionHolder, private val itemView: View) :
        NumberLayout.OnNumberChangedListener {

    override fun onNumberChanged(number: Double) {
        // Converting through the string keeps the decimal the widget shows, such as 0.1, rather
        // than the double's exact binary expansion.
        holder.production?.qualifiedQuantity = BigDecimal(number.toString())
        // Scale used for every rounding division and for the displayed decimals.
        val lengthOfQuantity = SystemConfigHelper.lengthOfQuantity
        val unitMapBean = holder.adapter.mUnitMap[holder.production?.soreData?.item?.id]
        if (!isInventoryUnitEmpty(unitMapBean)) {
            // Converts from the row unit to the base unit and then to the inventory unit, rounding
            // half-up after each division. For example, 10 with the row's baseToUnitRatio 12 and
            // unitToBaseRatio 1 gives 120, and inventory ratios 6 and 1 turn that into 20, shown
            // with the inventory unit name.
            if (!isUnitBeanEmpty(holder.production?.soreData?.unit)) {
                (itemView.findViewById(R.id.tvQulifiedNum) as TextView).text = StringBuilder()
                        .append(DataFormatUtil.formatDecimal(BigDecimal(number.toString())
                                .multiply(holder.production?.soreData?.unit?.baseToUnitRatio)
                                .divide(holder.production?.soreData?.unit?.unitToBaseRatio, lengthOfQuantity, BigDecimal.ROUND_HALF_UP)
                                .divide(unitMapBean?.inventoryEquivalent?.baseToUnitRatio, lengthOfQuantity, BigDecimal.ROUND_HALF_UP)
                                .multiply(unitMapBean?.inventoryEquivalent?.unitToBaseRatio), lengthOfQuantity))
                        .append(unitMapBean?.inventoryEquivalent?.unitName).toString()

            } else {
                (itemView.findViewById(R.id.tvQulifiedNum) as TextView).text = StringBuilder()
                        .append(DataFormatUtil.formatDecimal(BigDecimal(number.toString())
                                .divide(unitMapBean?.inventoryEquivalent?.baseToUnitRatio, lengthOfQuantity, BigDecimal.ROUND_HALF_UP)
                                .multiply(unitMapBean?.inventoryEquivalent?.unitToBaseRatio), lengthOfQuantity))
                        .append(unitMapBean?.inventoryEquivalent?.unitName).toString()
            }
        } else {
            // Without an inventory unit, only the row unit conversion runs and the item's own unit
            // name is appended. If the row has no unit either, the label is left unchanged.
            if (!isUnitBeanEmpty(holder.production?.soreData?.unit)) {
                (itemView.findViewById(R.id.tvQulifiedNum) as TextView).text = StringBuilder()
                        .append(DataFormatUtil.formatDecimal(BigDecimal(number.toString())
                                .multiply(holder.production?.soreData?.unit?.baseToUnitRatio)
                                .divide(holder.production?.soreData?.unit?.unitToBaseRatio, lengthOfQuantity, BigDecimal.ROUND_HALF_UP), lengthOfQuantity))
                        .append(holder.production?.soreData?.item?.unit).toString()

            }
        }


    }
}
