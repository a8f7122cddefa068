package com.minovia.orderprocurement.procurement.model

import com.minovia.orderprocurement.comm.model.RecordInventory

/**
 * 收货记录
 */
data class ReceiveRecord (
    val inventoryBatchId: Long?,
    val receiveTime: String?,
    val type: String?,
    val finished: Int?,
    val receiveNumber: String?,
    val comment: String?,
    val inventories: List<RecordInventory>?,
    val returnList: List<ReceiveRecordReturn>?
)
