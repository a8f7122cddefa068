/*
 * Serializable record naming one assignee, its type, and the MachineItem values assigned to it.
 */
package com.jaltero.modules.procedure.entities

import com.jaltero.bean.MachineItem

import java.io.Serializable

data class AssigneeStaffItem(
    var assigneeId: Long?,
    var assigneeName: String?,
    var assigneeType: Int?,
    var machineValues: MutableList<MachineItem>):Serializable
