/*
 * Holds one procurement order's display data: identifiers, customer and staff names, dates kept as
 * strings, a BigDecimal amount, and lists of process steps, remarks and products.
 */
package com.jaltero.bean

import java.math.BigDecimal

/**
 * The nullable fields have no defaults and must be passed. Status, client and currency codes
 * default to 0, procurementOrderType to 1. The generated copy is shallow, so copies share the same
 * list instances.
 */
data class ProcurementItem(
        var orderId: Long?,
        var procurementOrderId: Long?,
        var procurementOrderNumber: String?,
        var orderNumber: String?,
        var customerName: String?,  //客户名称
        var salesStaffName: String?,    //下单员工
        var createTime: String?,     //下单时间
        var deadLine: String?,   //交货日期
        var price: BigDecimal?,   //应收金额
        var orderProcess: List<String>?,
        var comments: List<String>?,   //备注
        var orderProducts: List<OrderProduct>?,
        var receiveStatus: Int = 0,
        var stockStatus: Int = 0,
        var productionStatus: Int = 0,
        var logisticsStatus: Int = 0,
        var orderStatus: Int = 0,
        var payStatus: Int = 0,
        var createClient: Int = 0,
        var currency: Int = 0,
        var isAllBatchAudit: Boolean = false,
        var procurementOrderType: Int = 1,
        var outSourceOrderId: Long? = null,
        var rejectStatus: Int = 0,   //拒绝状态
        var returnStatus: Int = 0  //退货状态
)
