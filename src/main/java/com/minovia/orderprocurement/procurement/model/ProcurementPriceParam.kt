/*
 * Mutable input grouping a supplier id, an integer currency and item quantities.
 */
package com.minovia.orderprocurement.procurement.model

class ProcurementPriceParam(
    var supplierId: Long?,
    var currency: Int?,
    var itemQuantityList: List<QuantityItem>?
)
