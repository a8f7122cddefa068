/*
 * Holds an audit action's order and node ids, operate type, abandon flag and message.
 */
package com.minovia.orderprocurement.procurement.model

class ProcurementAuditParams(
    val orderId: Long? = null,
    val nodeId: Long? = null,
    val approvalOperateType: Int = 1,
    val abandonRecords: Boolean = false, // 是否弃审
    val auditMsg: String? = null
)
