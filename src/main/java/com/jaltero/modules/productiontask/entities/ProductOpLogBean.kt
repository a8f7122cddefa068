/*
 * Holds one operation-log record with operator, company, timestamp, type, tenant and source, plus
 * the log as text and as entries.
 */
package com.jaltero.modules.productiontask.entities

data class ProductOpLogBean(val operator: String, val company: String,
                            val createTime: Long, val operationType: String,
                            val operatorLog: String, val operatorLogList: ArrayList<OperatorLogList>,
                            val logText: String, val tenantId: String, val sourceId: String)
