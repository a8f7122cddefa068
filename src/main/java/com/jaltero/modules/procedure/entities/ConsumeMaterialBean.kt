/*
 * Groups the byOrder and allocate lines under one work order id.
 */
package com.jaltero.modules.procedure.entities

data class ConsumeMaterialBean(
    val workOrderId: Long,
    val byOrder: List<ByOrderX>,
    val allocate: List<AllocateX>
)
