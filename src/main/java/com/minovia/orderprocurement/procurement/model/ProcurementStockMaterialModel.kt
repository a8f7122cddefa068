/*
 * Immutable stock entry giving an item's id, code, name and quantity, all nullable.
 */
package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

data class ProcurementStockMaterialModel(
    val itemId: String?,
    val itemCode: String?,
    val itemName: String?,
    val quantity: BigDecimal?
)
