/*
 * Holds the stock quantities for one item id; only the total inventory quantity can be reassigned.
 */
package com.jaltero.modules.inventory.salesout.entities

import java.math.BigDecimal

data class Inventory(
    val itemId: String,
    val qualifiedQty: BigDecimal,
    var inventoryQuantity: BigDecimal,
    val unQualifiedQty: Double
)
