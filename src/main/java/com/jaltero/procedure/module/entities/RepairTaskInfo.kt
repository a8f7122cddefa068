/*
 * Mutable, all-nullable record of a repair's staff, quantities, QC comments, attachments and QC
 * items, held by RepairTaskDetail as its repairInfo.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class RepairTaskInfo(
        var repairProductsPSecId: Long?,
        var staffId: Long?,
        var staffName: String?,
        var createTime: Long?,
        var repairQty: BigDecimal?,
        var jbkAmount: BigDecimal?,
        var shouldRepairQty: BigDecimal?,
        var qcComments: String?,
        var attachments: List<ImageItem>?,
        var qcItemInfoList: List<QcItem>?
)
