/*
 * Holds an order audit request; approval defaults to true, while rejection and message start
 * unset.
 */
package com.jaltero.modules.order.entities

data class OrderAuditParam(
    var orderId: Long?,
    var isApproval: Boolean = true,
    var isReject: Boolean? = null,
    var auditMsg: String? = null
)
