/*
 * Mirrors the qualified-count listener for the defective-goods outbound count. A value above the
 * record's total quantity shows a toast and sets the widget back to the total. Any other value is
 * saved on the child bean before the holder recalculates the multi-unit figures.
 */
package com.jaltero.modules.inventory.adapters

import android.view.View

import com.jaltero.modules.inventory.entities.Record
import com.jaltero.modules.inventory.entities.TaskChildBean
import com.jaltero.newcore.R
import com.jaltero.util.ToastUtil
import com.jaltero.widgets.NumberLayout

import java.math.BigDecimal

class UnqualifiedNumberListener(private val holder: PurchaseReturnOutAdapter.ItemViewHolder,
                                private val production: Record,
                                private val expansionView: View,
                                private val childData: TaskChildBean<Record>) : NumberLayout.OnNumberChangedListener {
    override fun onNumberChanged(d: Double) {
        if (d > production.quantity!!.toDouble()) {
            ToastUtil.show(holder.adapter.context, "次品出库数量不能超过总数量")
            val batchUnQualifiedNum = expansionView.findViewById<NumberLayout>(R.id.item_purchase_return_out_unqualified_number_layout)
            batchUnQualifiedNum.setNumber(production.quantity!!.toDouble())
            return
        }
        childData.unQualifiedQuantity = BigDecimal.valueOf(d)
        // Unlike the qualified listener, which treats the other count as zero, this one falls back
        // to the record's full quantity when the qualified count is unset. Example: with a total
        // of 10 and an unqualified count of 3, updateMultiUnit receives 10 and 3.
        val qualifiedQuantity = childData.qualifiedQuantity ?: production.quantity!!
        val unQualifiedQuantity = childData.unQualifiedQuantity!!
        holder.updateMultiUnit(expansionView, production, qualifiedQuantity, unQualifiedQuantity)
    }

}
