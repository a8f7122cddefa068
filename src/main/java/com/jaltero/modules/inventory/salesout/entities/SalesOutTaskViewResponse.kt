/*
 * Paged task-view response whose Data payload is non-null, with total and filtered counts.
 */
package com.jaltero.modules.inventory.salesout.entities

data class SalesOutTaskViewResponse(
    val ret: Boolean,
    val data: Data,
    val recordsTotal: Int,
    val recordsFiltered: Int
)
