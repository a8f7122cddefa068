package com.jaltero.bean

/**
 * An entry of the order list. orderProcess holds the order's audit stages as numeric strings
 * ("0", "1", "2"), in the order they run.
 */
data class OrderItem(
        var orderId: Long?,
        var orderNumber: String?,
        var customerName: String?,
        var createTime: String?,
        var orderProducts: List<OrderProductV1>?,
        var orderProcess: List<String>?,
        var orderStatus: Int = 0,
        var logisticsStockStatus: Int = 0,
        var returnStatus: Int = 0,
        var createClient: Int = 0,
        var currency: Int = 0,
        var isAllBatchAudit: Boolean = false,
        var enableReceiptAudit: Int = 0
)
