/*
 * Ties a list of machine ids to one assignee id, with groupingMethod defaulting to 0.
 */
package com.jaltero.procedure.module.entities

data class AssigneeItem(
    var machineIds: List<Long>,
    var assigneeId: Long,
    var groupingMethod: Int = 0
)
