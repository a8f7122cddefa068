/*
 * Immutable bin record; data class equality compares both id and name.
 */
package com.jaltero.modules.inventory.salesout.entities

data class WarehouseBin(val id: Long, val name: String)
