/*
 * Nullable id and number pair held in a ReceiveRecord's returnList.
 */
package com.minovia.orderprocurement.procurement.model

data class ReceiveRecordReturn(
    val id: Long?,
    val number: String?
)
