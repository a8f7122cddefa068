/*
 * Holds an item id with its quantity, price and tax rate, each defaulting to zero when omitted.
 */
package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

class ProcurementPriceModel(
    val itemId: String?,
    val quantity: BigDecimal = BigDecimal.ZERO,
    val price: BigDecimal = BigDecimal.ZERO,
    val taxRate: BigDecimal = BigDecimal.ZERO
)
