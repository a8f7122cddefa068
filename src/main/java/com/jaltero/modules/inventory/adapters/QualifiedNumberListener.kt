/*
 * Handles edits to the qualified-goods outbound count for one purchase-return record. A value
 * above the record's total quantity shows a toast and sets the widget back to that total. Any
 * other value is stored on the child bean, and the holder then recalculates the multi-unit figures
 * from both the qualified and unqualified counts.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View

import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberLayout

import java.math.BigDecimal

class QualifiedNumberListener(private val holder: PurchaseReturnOutAdapter.ItemViewHolder,
                              private val production: Record,
                              private val expansionView: View,
                              private val childData: TaskChildBean<Record>
) : NumberLayout.OnNumberChangedListener {
    override fun onNumberChanged(d: Double) {
        // Example: with a quantity of 10, entering 12 shows the toast and sets the widget to 10,
        // and childData keeps its earlier qualified value because this branch returns early.
        if (d > production.quantity!!.toDouble()) {
            ToastUtil.show(holder.adapter.context, "合格品出库数量不能超过总数量")
            val batchQualifiedNum = expansionView.findViewById<NumberLayout>(R.id.item_purchase_return_out_qualified_number_layout)
            batchQualifiedNum.setNumber(production.quantity!!.toDouble())
            return
        }
        // BigDecimal.valueOf(Double) uses the shortest decimal form, so 0.1 is stored as
        // 0.1.
        childData.qualifiedQuantity = BigDecimal.valueOf(d)
        val qualifiedQuantity = childData.qualifiedQuantity!!
        // An unqualified count that has not been set yet counts as zero in the recalculation.
        val unQualifiedQuantity = childData.unQualifiedQuantity ?: BigDecimal.ZERO
        holder.updateMultiUnit(expansionView, production, qualifiedQuantity, unQualifiedQuantity)
    }

}
