/*
 * One reject record: person, reason and time, each nullable.
 */
package com.jaltero.modules.procedure.entities

data class MachineDetailRejectInfo(
    val person: String?,
    val reason: String?,
    val time: String?
)
