/*
 * Describes one warehouse bin, with its ids and names, and the inventory items it holds.
 */
package com.jaltero.inventory.manage.model

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON key "inventories" onto inventoryItems, and that list is nullable.
 */
data class WorkshopInventoryInfo(
    val warehouseId: Long,
    val warehouseName: String,
    val warehouseBinId: Long,
    val warehouseBinName: String,
    @SerializedName("inventories")
    val inventoryItems: List<InventoryItem>?
)
