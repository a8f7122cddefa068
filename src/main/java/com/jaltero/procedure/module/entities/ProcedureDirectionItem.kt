/*
 * Holds one procedure section's routing and scheduling data: quality control, warehouse, assignee
 * scope and list, and planned start and end; every field is nullable.
 */
package com.jaltero.procedure.module.entities

data class ProcedureDirectionItem(
    var procedureSectionId: Long?,
    var procedureSectionName: String?,
    var qualifyControlId: Long?,
    var qualifyControlName: String?,
    var warehouseId: Long?,
    var warehouseName: String?,
    var assigneeScopeType: Int?,
    var assigneeInfos: List<Assignee>?,
    var planStartTime: Long?,
    var planEndTime: Long?,
    var dataType: Int?
)
