/*
 * Holds one machine's identity, status, current order and pending orders.
 */
package com.jaltero.procedure.module.entities

/**
 * pendingWorPtSize defaults to 0 when not passed.
 */
class MachineTaskInfo(
        var machineName: String?,
        var machineId: Long?,
        var moduleId: String?,
        var status: Int?,
        var currentWorPt: MachineOrderInfo?,
        var pendingWorPtSize: Int = 0,
        var pendingWorPtList: List<MachineOrderInfo>?
)
