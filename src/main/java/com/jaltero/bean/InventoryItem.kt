package com.jaltero.bean

/**
 * One line of an inventory record sent to POST /api/inventory (stock count, stock in/out): the
 * item, the warehouse and its locations, the quantities, the unit and the batch or batches.
 * Fields left null are not sent.
 */
data class InventoryItem(
        var item_id: String? = null,
        var warehouse_id: Long? = null,
        var locationIds: List<Long>? = null,
        var qualified_number: Double? = null,
        var unqualified_number: Double? = null,
        var unit_id: Long? = null,
        var batchNumber: String? = null,
        var stockBatchId: Long? = null,
        var stockBatchIds: List<Long>? = null
)
