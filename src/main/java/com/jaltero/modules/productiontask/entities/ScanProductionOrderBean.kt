package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

/**
 * 扫码生产工单
 */
data class ScanProductionOrderBean(
    val workOrderId: Long,
    val workOrderNumber: String,
    val itemId: String,
    val itemCode: String,
    val itemName: String,
    val attributes: LinkedHashMap<String, String>?,
    val planQuantity: BigDecimal,
    val unitName: String,
    val comments: String?,
    val taskInfo: List<TaskInfo>)
