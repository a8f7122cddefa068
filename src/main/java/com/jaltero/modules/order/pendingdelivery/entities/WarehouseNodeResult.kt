/*
 * Holds a bin depth and five node values, of which the last two are typed as Any.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class WarehouseNodeResult(
    val warehouseBinDepth: Int,
    val node1: String,
    val node2: String,
    val node3: String,
    val node4: Any,
    val node5: Any
)
