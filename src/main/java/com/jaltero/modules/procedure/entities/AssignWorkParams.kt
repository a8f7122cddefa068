package com.jaltero.modules.procedure.entities

/**指派工单*/

data class AssignWorkParams(
    var processingTaskIds: MutableList<Long>,
    var assignees: MutableList<AssigneeItem>)
