/*
 * Describes one procurement order row as an immutable data class, with statuses held as integers,
 * an optional list of detail product entities and an optional order process.
 */
package com.jaltero.modules.procurement.model

import com.jaltero.modules.procurement.entities.ProcurementDetailProductEntity

/**
 * Every field has a default, so a bare constructor call works: status fields start at 0, type and
 * currency at 1, and price is empty.
 */
data class ProcurementListModel(
        val procurementOrderId: Long? = null,
        val procurementOrderNumber: String? = null,
        val orderStatus: Int = 0,
        val procurementOrderType: Int = 1,
        val outSourceOrderId: Long? = null,
        val receiveStatus: Int = 0,
        val rejectStatus: Int = 0,
        val returnStatus: Int = 0,
        val deadLine: String? = null,
        val hasMoreDeadLine: Int = 0,
        val price: String = "",
        val isAllBatchAudit: Boolean = false,
        val currency: Int = 1,
        val customerName: String? = null,
        val createTime: String? = null,
        val isOverStock: Boolean = false,
        val orderProducts: List<ProcurementDetailProductEntity>? = null,
        val orderProcess: OrderProcess? = null
)
