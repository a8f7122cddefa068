package com.jaltero.modules.inventory.entities

/**
 * 批次库存对象
 */
data class BatchInventory(
        val batchNumber: String,
        val qualifiedQty: Double,
        val unqualifiedQty: Double,
        val inventoryUnit: InventoryUnit?,
        var totalQty: Double = 0.0
)
