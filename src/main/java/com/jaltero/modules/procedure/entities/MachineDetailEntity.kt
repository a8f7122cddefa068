/*
 * Immutable holder for one machine's detail record, with nullable procedure, log and reject lists
 * and a nested instance of the same type in after.
 */
package com.jaltero.modules.procedure.entities

data class MachineDetailEntity(
    val id: Long?,
    val audit: Int?,
    val machine_state: Int?,
    val moduleConnectStatus: Boolean?,
    val moduleId: String?,
    val name: String?,
    val procedures: MutableList<MachineDetailProcedure>?,
    val log: MutableList<MachineDetailLog?>?,
    val rejectInfo: MutableList<MachineDetailRejectInfo>?,
    val after: MachineDetailEntity?
)
