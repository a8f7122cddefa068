/*
 * Groups a list of inventory details under one warehouse bin name.
 */
package com.jaltero.modules.inventory.entities

data class InventoryLocationDetailResponse(
        val warehouseBinName: String,
        val inventories: List<InventoryLocationDetail>
)
