/*
 * Nullable data holder grouping a staff member, amount and creation time with RepairTaskInfo
 * entries.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class RepairTaskItem(
        var jobBookingRecId: Long?,

        var jbkAmount: BigDecimal?,

        var staffId: Long?,

        var staffName: String?,

        var createTime: Long?,

        var repairInfoList: List<RepairTaskInfo>?
)
