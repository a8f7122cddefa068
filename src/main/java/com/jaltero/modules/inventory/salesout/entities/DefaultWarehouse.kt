/*
 * Holds a warehouse's id, name, default flag, type code and untyped location and batch lists.
 */
package com.jaltero.modules.inventory.salesout.entities

data class DefaultWarehouse(
    val id: Int,
    val name: String,
    val comments: String,
    val system_default: Boolean,
    val warehouse_type: Int,
    val warehouseLocations: List<Any>,
    val stockBatches: List<Any>
)
