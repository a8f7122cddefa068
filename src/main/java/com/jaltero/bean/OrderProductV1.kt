package com.jaltero.bean

import java.math.BigDecimal

/**
 * A product line of an order list entry: ordered quantity and the quantity already delivered.
 */
data class OrderProductV1(
        var quantity: BigDecimal?,
        var outQuantity: BigDecimal?
)
