/*
 * Quantity rules for replenishment, checked against a ProductionCModel's minimum purchase quantity
 * and minimum pack quantity. cmtCondition tests whether a total meets both rules, and
 * computeFillQty raises one line's qty so that the total does. A null model means no rule applies,
 * and totalQty is taken to already include qty.
 */
package com.minovia.orderprocurement.base

import com.minovia.orderprocurement.procurement.model.ProductionCModel

import java.math.BigDecimal

fun cmtCondition(procurementInfo: ProductionCModel?, totalQty: BigDecimal): Boolean {
    if (procurementInfo == null) {
        //Not replenishment
        return true
    }
    // BigDecimal `<` goes through compareTo, so 10 and 10.00 count as equal.
    if (totalQty < procurementInfo.minPurQuantity) {
        return false
    }
    if (procurementInfo.minPackQuantity.compareTo(BigDecimal.ZERO) == 0) {
        return true
    }
    val result = totalQty.remainder(procurementInfo.minPackQuantity)
    return result.compareTo(BigDecimal.ZERO) == 0
}

fun computeFillQty(qty: BigDecimal, procurementInfo: ProductionCModel?, totalQty: BigDecimal): BigDecimal {
    //Not add purchase quantity
    if (procurementInfo == null) {
        return qty
    }
    val newQty: BigDecimal
    //进行 最小采购数量的达标判断的补量
    //Judgment and Complementary Quantity of Meeting the Minimum Purchase Quantity
    if (totalQty < procurementInfo.minPurQuantity) {
        val differenceValue = totalQty.subtract(qty)
        // Example: min 10, qty 3, total 7 gives 10 - 4 = 6, which brings the total to 10.
        newQty = procurementInfo.minPurQuantity.subtract(differenceValue)
    } else {
        //最小包装量的补齐
        val remainder = totalQty.remainder(procurementInfo.minPackQuantity)
        // Example: pack 6, total 14, qty 5 gives remainder 2, so qty becomes 9 and the total 18.
        newQty = qty + (procurementInfo.minPackQuantity - remainder)
    }
    return newQty
}
