/*
 * Pairs an order and order-product line with a product id and a BigDecimal quantity.
 */
package com.jaltero.modules.order.pendingreceive.entities

import java.math.BigDecimal

data class ReceiveInventory(
    val orderId: Int,
    val orderProductId: Int,
    val productId: String,
    val quantity: BigDecimal
)
