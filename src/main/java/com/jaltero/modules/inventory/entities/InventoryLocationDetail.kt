/*
 * Describes one item's stock in a warehouse bin, with qualified and unqualified quantities and
 * attributes kept in insertion order.
 */
package com.jaltero.modules.inventory.entities

/**
 * batchInventories and totalQty stay mutable after construction; totalQty defaults to 0.0.
 */
data class InventoryLocationDetail(
        val warehouseBinName: String,
        val itemId: String,
        val itemName: String,
        val itemCode: String,
        val attributes: LinkedHashMap<String, String>,
        val categoryName: String,
        val imageUrl: String,
        val inventoryUnit: InventoryUnit?,
        val qualifiedQty: Double,
        val unitName: String,
        val unqualifiedQty: Double,
        var batchInventories: List<BatchInventory>?,
        var totalQty: Double = 0.0
)
