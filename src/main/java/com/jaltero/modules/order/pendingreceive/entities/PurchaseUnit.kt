/*
 * Holds a purchase unit's identifiers and its BigDecimal conversion ratios to and from its base
 * unit.
 */
package com.jaltero.modules.order.pendingreceive.entities

import java.math.BigDecimal

data class PurchaseUnit(
    val baseUnitId: Long,
    val unitId: Long,
    val unitName: String?,
    val unitToBaseRatio: BigDecimal,
    val baseToUnitRatio: BigDecimal
)
