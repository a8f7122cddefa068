/*
 * Holds one batch record: its receive details, delete reason, finished value and RecordInventory
 * entries, every field nullable.
 */
package com.minovia.orderprocurement.comm.model

data class AbandonRecord(
        val inventoryBatchId: Long?,
        val type: String?,
        val receiveTime: String?,
        val deleteReason: String?,
        val receiveNumber: String?,
        val finished: Int?,
        val inventories: List<RecordInventory>?
)
