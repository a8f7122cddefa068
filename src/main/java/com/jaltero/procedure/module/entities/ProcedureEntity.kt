/*
 * Holds an id, a name and a BigDecimal quantity, all nullable.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class ProcedureEntity(
    val id: Long?, val name: String?, val quantity: BigDecimal?
)
