/*
 * Holds one task's planned times, quantities, material, client and assignee data as a data class,
 * so equals, hashCode, toString and copy cover every constructor property, including the mutable
 * selection flag.
 */
package com.jaltero.bean

import java.math.BigDecimal

/**
 * Only isSelected and canAssignWork have defaults, true and 1; every other property is nullable
 * but has no default, so callers must pass each one, even as null.
 */
data class ProcedureTaskItem(
    var productsPSectionId: Long?,
    var procedureSectionId: Long?,
    var productionOrderId: Long?,
    var isSimpleTime: Int?,
    var planStartTime: Long?,
    var planEndTime: Long?,
    var preCommentsTag: Int?,
    var itemId: String?,
    var porderNumber: String?,
    var productComments: String?,
    var ideallyProductNum: BigDecimal?,
    var productiveNum: BigDecimal?,
    var producedNum: BigDecimal?,
    var badProducedNum: BigDecimal?,
    var clientName: String?,
    var item: NewMaterialItem?,
    var shouldRepairNum: BigDecimal?,
    var shareAssignees: List<Long>?,
    var assignees: List<Long>?,
    var allowShareProcessing: Int?,
    var selectAll: Int?,
    var hasAssigneeGroup: Int?,

    var isSelected: Boolean = true,
    var canAssignWork: Int = 1,
    var staffs: List<BillAssigneeStaff>?,
    var groups: List<Group>?,
    var machines: List<MachineItem>?
) {}
