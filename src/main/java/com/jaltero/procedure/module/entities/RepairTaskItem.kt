/*
 * Holds one job-booking submission: its quantity, submitting staff, submission time and list of
 * repair task info.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class RepairTaskItem(
    var jobBookingRecId: Long?,//提报ID
    var jbkAmount: BigDecimal?,//提报数量
    var staffId: Long?,//报工工号id
    var staffName: String?,//报工工号
    var createTime: Long?,//提报时间
    var repairInfoList: List<RepairTaskInfo>?
)
