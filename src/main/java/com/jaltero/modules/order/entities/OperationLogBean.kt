/*
 * Holds one logged operation with its operator, company, time, type and items.
 */
package com.jaltero.modules.order.entities

data class OperationLogBean(
    val operator: String,
    val company: String,
    val operationTime: Long,
    val operationType: String,
    val operationLogs: List<OperationLogItemBean>
)
