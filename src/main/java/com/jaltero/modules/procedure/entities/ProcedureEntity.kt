/*
 * Procedure id and name, with a quantity held as BigDecimal, all nullable.
 */
package com.jaltero.modules.procedure.entities

import java.math.BigDecimal

data class ProcedureEntity(
    val id: Long?,
    val name: String?,
    val quantity: BigDecimal?
)
