/*
 * Holds a list of task ids together with the AssigneeItem entries for them.
 */
package com.jaltero.procedure.module.entities

data class AssignWorkParams(
    // 排产任务 id
    var processingTaskIds: List<Long>,
    // 指派信息
    var assignees: List<AssigneeItem>
)
