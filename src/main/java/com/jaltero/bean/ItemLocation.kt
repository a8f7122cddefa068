package com.jaltero.bean

/**
 * The locations an item lies in, as POST /api/inventory/item/locations answers per item.
 */
data class ItemLocation(
        var itemId: String? = null,
        var warehouseLocations: List<WarehouseLocation>? = null
)
