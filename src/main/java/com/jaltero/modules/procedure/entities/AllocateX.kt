/*
 * An item id, procedure id and quantity, nested in ConsumeMaterialBean.allocate.
 */
package com.jaltero.modules.procedure.entities

data class AllocateX(
    val itemId: String?,
    val procedureId: Long,
    val quantity: Double
)
