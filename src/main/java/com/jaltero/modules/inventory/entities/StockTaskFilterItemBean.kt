/*
 * One filter option identified by id and name, whose mutable isSelected starts false.
 */
package com.jaltero.modules.inventory.entities

data class StockTaskFilterItemBean(
    var id: Long?,
    var name: String?,
    var isSelected: Boolean = false
)
