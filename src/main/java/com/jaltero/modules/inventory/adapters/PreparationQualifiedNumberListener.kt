/*
 * Reacts to edits of a preparation row's qualified quantity. It stores the value and triggers one
 * of the holder's two inventory fetches. When the item has a usable unit entry in mUnitMap, it
 * also rewrites the converted quantity text with the unit name.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View
import android.widget.TextView
import com.jaltero.helper.SystemConfigHelper
import com.jaltero.modules.inventory.utils.isInventoryUnitEmpty
import com.jaltero.newcore.R
import com.jaltero.util.DataFormatUtil
import com.jaltero.widgets.NumberLayout
import java.math.BigDecimal

internal class PreparationQualifiedNumberListener(private val holder: MaterialPreparationOutAdapter.ProductionHolder,
                                         private val itemView: View) : NumberLayout.OnNumberChangedListener {

    override fun onNumberChanged(number: Double) {
        // The Double is stored as a BigDecimal before either fetch call runs.
        holder.childBean?.qualifiedQuantity = number.toBigDecimal()
        // mIsWip picks which of the holder's fetches runs after the quantity change.
        if (holder.adapter.mIsWip) {
            holder.fetchInventoryWip()
        } else {
            holder.fetchInventory()
        }
        //转换单位  基本单位为计算单位*换算比例
        if (holder.adapter.mUnitMap[holder.childBean?.soreData?.item?.id] != null && !holder.adapter.mUnitMap[holder.childBean?.soreData?.item?.id]!!.isInventoryUnitEmpty()) {
            // The unit entry is looked up by the row's item id, the same key checked just above.
            val unitMapBean = holder.adapter.mUnitMap[holder.childBean?.soreData?.item?.id]
            val qulifiedNumText = itemView.findViewById<TextView>(R.id.tvQulifiedNum)
            // This computes quantity × unitToBaseRatio ÷ baseToUnitRatio, rounded half-down to
            // lengthOfQuantity places. For example, 5 × 1 ÷ 8 = 0.625 becomes 0.62 at two places,
            // then unitName is appended.
            qulifiedNumText?.text = DataFormatUtil.formatDecimal(BigDecimal.valueOf(number).multiply(unitMapBean?.inventoryEquivalent?.unitToBaseRatio).divide(unitMapBean!!.inventoryEquivalent?.baseToUnitRatio, SystemConfigHelper.lengthOfQuantity, BigDecimal.ROUND_HALF_DOWN), SystemConfigHelper.lengthOfQuantity) + (unitMapBean.inventoryEquivalent?.unitName)
        }
    }

}
