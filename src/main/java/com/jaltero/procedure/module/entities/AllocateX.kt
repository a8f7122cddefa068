/*
 * Pairs an item id and a procedure id with a Double quantity.
 */
package com.jaltero.procedure.module.entities

data class AllocateX(
        val itemId: String?,
        val procedureId: Long,
        val quantity: Double
)
