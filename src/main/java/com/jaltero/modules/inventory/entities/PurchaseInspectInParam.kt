/*
 * Bundles the values for one inspection-in request; only quantity and type are non-nullable.
 */
package com.jaltero.modules.inventory.entities

data class PurchaseInspectInParam(
        val executionId: Long?,
        val comments: String?,
        val attachments: List<Any>?,
        val quantity: Double,
        val warehouseId: Long?,
        var stockBatches: List<StockBatchParam>?,
        val type: Int,
        val warehouseBinId: Long? = null
)
