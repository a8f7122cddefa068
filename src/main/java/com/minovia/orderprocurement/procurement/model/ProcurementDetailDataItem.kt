/*
 * Pairs an integer type tag with an untyped nullable payload.
 */
package com.minovia.orderprocurement.procurement.model

class ProcurementDetailDataItem(
    var type: Int,
    var data: Any? = null
)
