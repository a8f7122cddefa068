/*
 * Pairs an order's number, customer and share id with its work order details.
 */
package com.jaltero.modules.productiontask.entities

data class OrderProgressBean(
        val orderId: Long,
        val orderNumber: String,
        val shareId: Int,
        val customerName: String,
        val workOrderInfos: List<WorkOrderInfo>
)
