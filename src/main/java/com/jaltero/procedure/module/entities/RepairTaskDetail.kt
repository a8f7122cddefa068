/*
 * Holds one repair task as mutable, all-nullable properties, grouping section and scope
 * identifiers, staff, amount and SN settings with its material item and a nested RepairTaskInfo
 * that carries the repair's own details.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class RepairTaskDetail(
        var procedureSectionId: Long?,
        var productsPSectionId: Long?,
        var operatorScopeType: Int?, // 适用工序的范围
        var operatorScopeIds: List<Long>?,
        var staffName: String?,
        var createTime: Long?,
        var jbkAmount: BigDecimal?,
        var snWorkReport: Int?, // 是否需要SN工作汇报
        var item: NewMaterialItem?,
        var repairInfo: RepairTaskInfo?,
        var billNumber: String?,
        var monitorMachine: Int?,
        var waitSnRecords: List<String>?
)
