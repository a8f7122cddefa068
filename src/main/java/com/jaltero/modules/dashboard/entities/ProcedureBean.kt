/*
 * Holds a procedure's id and name; either may be null.
 */
package com.jaltero.modules.dashboard.entities

data class ProcedureBean(
    val id: Long?,
    val procedureName: String?
)
