/*
 * Applies a newly entered product quantity. It stores the quantity on productQtyInfo, marks every
 * MaterialItemInfo with mainOwmOp, and rebinds the rows after the quantity row.
 */
package com.jaltero.procedure.module.adapter

import com.jaltero.procedure.module.entities.MaterialItemInfo
import com.jaltero.procedure.module.entities.ProductQtyInfo
import java.math.BigDecimal

internal class ProductQtyVhUpdateLambda(
        private val vh: OpMaterialAdapter.ProductQtyVH,
        private val productQtyInfo: ProductQtyInfo
) : (Double) -> Unit {
    override operator fun invoke(qty: Double) {
        // BigDecimal.valueOf goes through the Double's shortest decimal string, so 0.1 is stored
        // as 0.1.
        productQtyInfo.productQty = BigDecimal.valueOf(qty)
        vh.adapter.lists.forEach {
            if (it is MaterialItemInfo) it.mainOwmOp = true
        }
        // The range runs from just after productQtyInfo to the end: at index 2 of 10 rows it
        // covers positions 3–9 (count 7). If productQtyInfo is absent, indexOf returns -1 and the
        // whole list is refreshed.
        vh.adapter.notifyItemRangeChanged(vh.adapter.lists.indexOf(productQtyInfo) + 1, vh.adapter.lists.size - (vh.adapter.lists.indexOf(productQtyInfo) + 1))
    }
}
