/*
 * Holds the request sent when taking delivery: logistics number, receive time, comments and
 * received inventory.
 */
package com.jaltero.modules.order.pendingreceive.entities

data class TakeDeliveryRequest(
        val logisticsNumber: String,
        val receiveTime: String,
        val comments: String,
        val receiveInventory: List<ReceiveInventory>
)
