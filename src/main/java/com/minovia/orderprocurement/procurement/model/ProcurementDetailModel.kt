package com.minovia.orderprocurement.procurement.model

/**
 * One procurement order as GET /api/procurement/procurementOrderDetail returns it: the order and
 * its product lines.
 */
data class ProcurementDetailModel(
        val orderId: Long? = null,
        val orderNumber: String? = null,
        val orderStatus: Int = 0,
        val products: List<ProcurementDetailProductModel>? = null
)
