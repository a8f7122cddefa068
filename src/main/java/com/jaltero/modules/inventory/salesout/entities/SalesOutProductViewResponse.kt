/*
 * Paged response wrapper with a success flag, record totals and a Data payload.
 */
package com.jaltero.modules.inventory.salesout.entities

/**
 * Unlike SalesOutTaskViewResponse, data may be null here.
 */
data class SalesOutProductViewResponse(
    val ret: Boolean,
    val data: Data?,
    val recordsTotal: Int,
    val recordsFiltered: Int
)
