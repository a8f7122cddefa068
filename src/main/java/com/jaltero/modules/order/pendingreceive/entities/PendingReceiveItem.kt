/*
 * Data class for one pending order line, with Gson reading the product from the JSON key "item";
 * the adapter fills the row's views from it and writes edits back into it.
 */
package com.jaltero.modules.order.pendingreceive.entities

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class PendingReceiveItem(val orderProductId: Int,
                              val productId: String,
                              val purchaseQuantity: BigDecimal,
                              val appliedQuantity: BigDecimal,
                              val deadLine: Long?,
                              val orderId: Int,
                              val orderNumber: String,
                              val supplierId: Int,
                              val supplierName:String,
                              @SerializedName("item") val product:Product,
                              var currentAppliedQuantity: BigDecimal?
)
