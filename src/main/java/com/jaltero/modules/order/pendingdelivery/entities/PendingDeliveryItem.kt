/*
 * Holds one pending-delivery order line as read by Gson, with its customer, order, quantity and
 * unit data. The var fields can be changed after parsing.
 */
package com.jaltero.modules.order.pendingdelivery.entities

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Gson fills productId from the JSON key "itemId". The nullable product is a var, so it can be set
 * after parsing.
 */
data class PendingDeliveryItem (
    val customerAddressInfo: CustomerAddressInfo,
    val customerId: Int,
    val customerName: String,
    val customerOrderNumber: String,
    val deadLine: String,
    @SerializedName("itemId")
    val productId: String,
    val orderId: Int,
    val orderNumber: String,
    val orderProductId: Int,
    val outInventoryProcess: List<String>,
    val outQuantity: BigDecimal,
    val quantity: BigDecimal,
    val inventoryQty: BigDecimal,
    val saleUnit: SaleUnit?,
    val inventoryUnit: InventoryUnit,
    var product: Product?,
    var selected: Boolean = false,
    var enable: Boolean = true,
    var currentRequestQuantity: BigDecimal
)
