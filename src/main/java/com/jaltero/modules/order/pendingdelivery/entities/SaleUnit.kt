/*
 * Ties a unit to its base unit; both ratios are untyped Any, name nullable.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class SaleUnit(
    val baseUnitId: Int,
    val unitId: Int,
    val unitName: String?,
    val unitToBaseRatio: Any,
    val baseToUnitRatio: Any
)
