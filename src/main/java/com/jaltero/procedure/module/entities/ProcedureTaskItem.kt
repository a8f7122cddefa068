/*
 * Holds one production task row for a procedure section as a mutable data class: identifiers,
 * planned start and end times, nullable BigDecimal quantities, assignee id lists, assigned staff,
 * groups and machines, and last job-booking details. It has no methods of its own, so equality,
 * hashCode and copy come from every constructor property.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * canAssignWork is the only property with a default (1); lastJobBookingTime,
 * lastJobBookingStaffName, dispatchTime and the three Boolean properties are non-null without
 * defaults, so every construction must pass them.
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
    var productiveNum: BigDecimal? /*可生产数*/,
    var producedNum: BigDecimal?/*已生产数*/,
    var badProducedNum: BigDecimal?,
    var clientName: String?,
    var item: NewMaterialItem?,
    var shouldRepairNum: BigDecimal?,
    var shareAssignees: List<Long>?,
    var assignees: List<Long>?,
    var allowShareProcessing: Int?,
    var selectAll: Int?,
    var hasAssigneeGroup: Int?,
    var canAssignWork: Int = 1,
    var staffs: List<BillAssigneeStaff>?,//所指派给的员工列表
    var groups: List<Group>?,//所指派给的组列表
    var machines: List<MachineItem>?,//所指派的设备列表

    var lastJobBookingTime: Long,//最后一次报工时间
    var lastJobBookingStaffName: String,//最后一次报工人员
    var lastJobBookingQty: BigDecimal?,//最后一次报工数量
    var dispatchTime: Long,//最后一次打卡时间
    var firstProcedure: Boolean,//是否首序
    var canExceedJobBooking: Boolean,//是否可以超标准报工
    var headInspecting: Boolean//是否启用首件检验
) : CanSelectedBaseBean()
