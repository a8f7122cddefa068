/*
 * Pairs a machine with its current and pending tasks; pendingWorPtSize is set independently of the
 * list.
 */
package com.jaltero.bean

class MachineTaskInfo(
    var machineName: String?,
    var machineId: Long?,
    var moduleId: String?,
    var status: Int?,
    var currentWorPt: MachineOrderInfo?,
    var pendingWorPtSize: Int = 0,
    var pendingWorPtList: List<MachineOrderInfo>?
)
