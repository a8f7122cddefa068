/*
 * Pairs a Product and its Inventory with quantities and a unit.
 */
package com.jaltero.modules.inventory.salesout.entities

import com.jaltero.modules.inventory.entities.UnitBean
import java.math.BigDecimal

/**
 * item, inventory and count are mutable; count starts at zero, while quantity and unit may be
 * null.
 */
data class Record(
    val id: Int,
    val quantity: BigDecimal?,
    val warehouseQualifiedQty: Float,
    val warehouseUnQualifiedQty: Float,
    val unit: UnitBean?,
    var item: Product,
    var inventory: Inventory,
    var count: BigDecimal = BigDecimal(0.0)
)
