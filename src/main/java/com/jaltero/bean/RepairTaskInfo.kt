/*
 * Groups the repair details held inside RepairTaskDetail: who repaired, quantities, quality-check
 * comments, image attachments and check items.
 */
package com.jaltero.bean

import java.math.BigDecimal
import com.jaltero.ncui.photoView.entitity.ImageItem

/**
 * All properties may be null.
 */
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
