/*
 * Warehouse record whose optional bin stays null until set and can be reassigned later.
 */
package com.jaltero.modules.inventory.salesout.entities

data class Warehouse(val id: Long, val name: String, var warehouseBin: WarehouseBin? = null)
