/*
 * Groups pending delivery items under one deadline, kept as both text and a Long timestamp.
 */
package com.jaltero.modules.order.pendingdelivery.entities

data class TimePolymerizeItem(
    val deadLine: String,
    val pendingDeliveryItems: List<PendingDeliveryItem>,
    val deadLineTimeStamp: Long
)
