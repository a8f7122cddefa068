/*
 * Pairs a procedure id with its name, both nullable.
 */
package com.jaltero.modules.procedure.entities

data class MachineDetailProcedure(
    val procedure_id: Long?,
    val procedure_name: String?
)
