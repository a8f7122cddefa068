/*
 * Gson fills productMap from the JSON key "items" and pendingDeliveryItems from "products".
 */
package com.jaltero.modules.order.pendingdelivery.entities

import com.google.gson.annotations.SerializedName

data class PendingDeliveryResponse (
    @SerializedName("items")
    val productMap: Map<String, Product>,
    @SerializedName("products")
    val pendingDeliveryItems: List<PendingDeliveryItem>
)
