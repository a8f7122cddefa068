/*
 * Same fields as AllocateX but all nullable, listed under ConsumeMaterialBean.byOrder.
 */
package com.jaltero.modules.procedure.entities

data class ByOrderX(
    val itemId: String?,
    val procedureId: Long?,
    val quantity: Double?
)
