/*
 * Data class grouping one work order's identity, quantities, dates, state and item processings.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

/**
 * productItem is the only var, so it can be reassigned; planQty and confirmQty may be null.
 */
data class WorkOrderInfo(
    val workOrderId: Long,
    val workOrderNumber: String,
    val planQty: BigDecimal?,
    val confirmQty: BigDecimal?,
    val dueDate: Long,
    val state: Int,
    val useDateHour: Int,
    var productItem: ItemProcessing,
    val itemProcessings: List<ItemProcessing>
)
