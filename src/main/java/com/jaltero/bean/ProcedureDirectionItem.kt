/*
 * Holds one process step's settings as mutable nullable fields: quality-check method, receiving
 * warehouse, assignee scope and assignees, and planned times.
 */
package com.jaltero.bean


/**
 * No field has a default, so every one must be passed; equality and copy cover all of them,
 * including the assignee list.
 */
data class ProcedureDirectionItem(
    var procedureSectionId: Long?,          // 工序
    var procedureSectionName: String?,      // 工序名称
    var qualifyControlId: Long?,            // 质检方式
    var qualifyControlName: String?,
    var warehouseId: Long?,                 // 入库仓库
    var warehouseName: String?,
    var assigneeScopeType: Int?,            // 责任人分配方式
    var assigneeInfos: List<Assignee>?,     // 指派责任人信息
    var planStartTime: Long?,               // 计划开始时间
    var planEndTime: Long?,                 // 计划结束时间
    var dataType: Int?,
)
