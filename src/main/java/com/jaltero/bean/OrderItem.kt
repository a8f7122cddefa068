package com.jaltero.bean

import com.jaltero.modules.order.entities.OrderProcessBean

/**
 * An entry of the order list. orderProcess holds the order's approval process, whose nodes the
 * list shows and audits.
 */
data class OrderItem(
        var orderId: Long?,
        var orderNumber: String?,
        var customerName: String?,
        var createTime: String?,
        var orderProducts: List<OrderProductV1>?,
        var orderProcess: OrderProcessBean?,
        var orderStatus: Int = 0,
        var logisticsStockStatus: Int = 0,
        var returnStatus: Int = 0,
        var createClient: Int = 0,
        var currency: Int = 0,
        var isAllBatchAudit: Boolean = false,
        var enableReceiptAudit: Int = 0
)
