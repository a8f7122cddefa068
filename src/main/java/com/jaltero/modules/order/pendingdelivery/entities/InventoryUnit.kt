/*
 * Pairs unitId with baseUnitId. unitName and both ratios are typed Any, so readers must cast them.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class InventoryUnit(
    val baseUnitId: Int,
    val unitId: Int,
    val unitName: Any,
    val unitToBaseRatio: Any,
    val baseToUnitRatio: Any
)
