package com.jaltero.procedure.module.entities

/**
 * Query of the machine tab: page, a name searched for and the machine states kept.
 */
data class ProcedureMachineEntity(
        var pageNum: Int,
        var pageSize: Int,
        var machineName: String? = null,
        var machineStatus: List<Int>? = null
)
