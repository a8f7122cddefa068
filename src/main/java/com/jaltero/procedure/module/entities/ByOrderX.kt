/*
 * Item id, procedure id and quantity, every one of them nullable.
 */
package com.jaltero.procedure.module.entities

data class ByOrderX(
    val itemId: String?,
    val procedureId: Long?,
    val quantity: Double?
)
