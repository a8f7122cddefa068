/*
 * Saved filter entry: a type string, an optional supplier item and an optional list of process
 * items.
 */
package com.jaltero.modules.inventory.entities

data class FilterHistoryBean(
        var type: String,
        var supplier: StockTaskFilterItemBean?,
        var processList: ArrayList<StockTaskFilterItemBean>?
)
