package com.jaltero.bean

import com.jaltero.procedure.module.entities.ProcedureMachineLogItem

/**
 * A machine of a procedure with its running state. machineStatus is the machine's own state
 * (0 stopped, 1 tuning, 2 producing, 3 paused, 4 fault), status its use by this task (0 free,
 * 1 in use here, 2 taken by another task). startDate is when the current state began (epoch
 * milliseconds) and continueTime how long it has lasted; operateLogs are the latest logSize
 * operations (at most five of them).
 */
data class ProcedureMachineItem(
        var machineId: Long?,
        var machineName: String?,
        var machineStatus: Int?,
        var status: Int?,
        var couldJump: Int?,
        var startDate: Long?,
        var continueTime: Long?,
        var logSize: Int?,
        var operateLogs: List<ProcedureMachineLogItem>?,
        var procedurePSectionId: Long?,
        var workOrderProcedureTaskId: Long?,
        var productionOrderId: Long?,
        var itemId: String?
)
