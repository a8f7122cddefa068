/*
 * Immutable value for one product entry: its ids, applied and purchase quantities, a numeric
 * deadline and an attached RecordProduct, all nullable.
 */
package com.minovia.orderprocurement.procurement.model

import com.minovia.orderprocurement.comm.model.RecordProduct

import java.math.BigDecimal

data class ProcurementReceiveProduct(
    val orderProductId: Long?,
    val productId: String?,
    val appliedQuantity: BigDecimal?,
    val deadLine: Long?,
    val item: RecordProduct?,
    val purchaseQuantity: BigDecimal?
)
