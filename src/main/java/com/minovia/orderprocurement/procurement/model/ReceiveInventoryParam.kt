/*
 * Read-only order product id, product id and quantity, each of which may be null.
 */
package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

class ReceiveInventoryParam (
    val orderProductId: Long?,
    val productId: String?,
    val quantity: BigDecimal?
)
