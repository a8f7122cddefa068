/*
 * Immutable id and name pair for one warehouse bin.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class WarehouseBin(
    val id: Int,
    val name: String
)
