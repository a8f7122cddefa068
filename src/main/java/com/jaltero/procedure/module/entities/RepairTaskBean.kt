package com.jaltero.procedure.module.entities

/**
 * One row of the rework list: type 0 is a report (taskItem) heading its rework rows, type 1 one
 * rework record (taskInfo) of that report.
 */
data class RepairTaskBean(
        val type: Int,
        val taskItem: RepairTaskItem,
        val taskInfo: RepairTaskInfo? = null,
        val showDivideLine: Boolean = false
)
