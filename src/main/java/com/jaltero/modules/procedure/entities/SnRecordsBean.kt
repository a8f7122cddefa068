/*
 * Immutable record of a serial number with an optional codeId, plus needQc and status codes.
 */
package com.jaltero.modules.procedure.entities

data class SnRecordsBean(
    val codeId: String?,
    val sn: String,
    val needQc: Int,
    val status: Int
)
