/*
 * Carries one machine work order's task data, from ids and quantities to material item, images and
 * plan times.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal
import java.util.ArrayList

/**
 * Nullable fields lack defaults and must be passed; Int flags and BigDecimal quantities default to
 * zero, and both plan times are required.
 */
data class MachineOrderInfo(
    var workOrderId: Long?,
    var workOrderProcedureId: Long?,
    var workOrderProcedureTaskId: Long?,
    var workOrderNumber: String?,
    var jbkQuantity: BigDecimal?,
    var totalQuantity: BigDecimal?,
    var item: NewMaterialItem?,
    var needQc: Int = 0,
    var assigneeType: Int = 0,
    var assigneeGroupId: Long?,
    var snWorkReport: Int = 0,
    var autoConsumeFeed: Int = 0,
    val qcMethodType: Int = 0,
    val running: Boolean = false,
    val headQcStatus: Int = 0,
    var headProductionQCQty: BigDecimal = BigDecimal.ZERO,
    val defectiveQuantity: BigDecimal = BigDecimal.ZERO,
    val productiveNum: BigDecimal = BigDecimal.ZERO,
    val images: ArrayList<ImageItem>?,
    val planStartTime: Long,
    val planEndTime: Long,
    var useDateHour: Int = 0,
    var comments: String?
)
