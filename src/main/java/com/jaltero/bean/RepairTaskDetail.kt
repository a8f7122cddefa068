/*
 * Holds one repair task record as a data class, nesting its material item and a RepairTaskInfo for
 * the repair itself.
 */
package com.jaltero.bean

import java.math.BigDecimal

/**
 * Every property is nullable and mutable.
 */
data class RepairTaskDetail(
    var procedureSectionId: Long?,
    var productsPSectionId: Long?,
    var operatorScopeType: Int?,
    var operatorScopeIds: List<Long>?,
    var staffName: String?,
    var createTime: Long?,
    var jbkAmount: BigDecimal?,
    var snWorkReport: Int?,
    var item: NewMaterialItem?,
    var repairInfo: RepairTaskInfo?,
    var billNumber: String?,
    var monitorMachine: Int?,
    var waitSnRecords: List<String>?
)
