/*
 * Data class carrying one work order procedure's identifiers, quantities, quality-check figures
 * and assigned staff.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

/**
 * Equality and copy() cover every property; snWorkReport and outsourceOrderId default to 0 when
 * omitted, but the trailing qcAssigneeStaffIds has no default and must always be passed.
 */
data class TaskInfo(
    val workOrderProcedureId: Long,
    val workOrderPtId: Long,
    val procedureId: Long,
    val qcMethodType: String,
    val procedureName: String,
    val dayDifferenceWithToday: Int,
    val ideallyNum: BigDecimal,
    val producedNum: BigDecimal,
    val productiveNum: BigDecimal,
    val hasQc: Boolean,
    val qcPlanId: Long,
    val ideallyQcNum: BigDecimal,
    val executedQcNum: BigDecimal,
    val executingQcNum: BigDecimal,
    val assigneeStaffIds: List<Long>,
    val snWorkReport: Int = 0,
    val outsourceOrderId : Long = 0,
    val qcAssigneeStaffIds : List<Long>
)
