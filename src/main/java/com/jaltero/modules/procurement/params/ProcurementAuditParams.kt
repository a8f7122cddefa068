/*
 * Carries one procurement approval action, with defaults used only for fields a caller omits.
 */
package com.jaltero.modules.procurement.params

class ProcurementAuditParams(
        val orderId: Long? = null,
        val nodeId: Long? = null,
        val approvalOperateType: Int = 1,
        val abandonRecords: Boolean = false,
        val auditMsg: String? = null
)
