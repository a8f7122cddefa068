package com.jaltero.bean

/**
 * A page of stock from POST /api/inventory/v2/inventory; ret, errorCode and errorMsg come with
 * the rows in one body, and attributes_map with the attribute values found for filtering.
 */
data class NewStockData(
        var ret: Boolean? = null,
        var errorCode: Int? = null,
        var errorMsg: String? = null,
        var data: List<Inventory>? = null,
        var attributes_map: Map<String, List<String>>? = null
)
