package com.jaltero.bean

import java.math.BigDecimal

/**
 * A product line of a procurement list entry: ordered and received quantities, and whether it was
 * bought beyond stock (overStock) so material stock is checked before audit.
 */
data class OrderProduct(
        var productId: String?,
        var quantity: BigDecimal,
        var receiveQuantity: BigDecimal,
        var overStock: Boolean?
)
