/*
 * Audit request for an order approval node; only abandonRecords has a default, null.
 */
package com.jaltero.modules.order.entities

data class OrderProcessAuditParam(
        val orderId: Long,
        //订单审批id
        val nodeId: Long,
        //审批操作类型
        val approvalOperateType: Int,
        //是否放弃当前订单已执行记录
        val abandonRecords: Boolean? = null,
        //审批意见
        val auditMsg: String?
)
