/*
 * Describes the stock of one batch in a warehouse, with its quantities, expiration details,
 * creation time and an optional bin; only inventoryQuantity can be reassigned after construction.
 */
package com.jaltero.modules.inventory.salesout.entities

import java.math.BigDecimal

data class InventoryInfo(
    val qualified_quantity: BigDecimal,
    val unqualified_quantity: Double,
    var inventoryQuantity: BigDecimal,
    val warehouse: Warehouse,
    val batchId: Int,
    val batchNumber: String,
    val expirationType: Int,
    val untilExpiration: Int,
    val expirationDate: Long,
    val createTime: Long,
    val warehouseBin: WarehouseBin?=null
) {
}
