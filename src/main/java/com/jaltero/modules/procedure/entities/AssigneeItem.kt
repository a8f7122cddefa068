/*
 * Pairs one assignee ID with the machine IDs it covers; type defaults to 0.
 */
package com.jaltero.modules.procedure.entities

data class AssigneeItem(
    var machineIds: MutableList<Long>,
    var assigneeId: Long,
    var type: Int = 0)
