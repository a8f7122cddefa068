/*
 * Immutable record of one inventory entry: optional batch, qualified and unqualified quantities,
 * unit, bill and procedure names, an occupancy flag and optional locked quantity.
 */
package com.jaltero.inventory.manage.model

import java.math.BigDecimal

data class InventoryItem(
    val batchId: Long?,
    val batchNumber: String?,
    val qualifiedQuantity: BigDecimal,
    val unQualifiedQuantity: BigDecimal,
    val unitName: String,
    val inventoryUnit: InventoryDetailUnit?,
    val billNumber: String,
    val procedureName: String,
    val productOccupy: Boolean,
    val lockQualifiedQuantity: BigDecimal?
)
