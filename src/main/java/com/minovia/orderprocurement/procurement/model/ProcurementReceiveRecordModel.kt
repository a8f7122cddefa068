/*
 * Bundles products keyed by string with pending, abandoned and receive records, every part
 * nullable.
 */
package com.minovia.orderprocurement.procurement.model

import com.minovia.orderprocurement.comm.model.AbandonRecord
import com.minovia.orderprocurement.comm.model.PendingRecord
import com.minovia.orderprocurement.comm.model.RecordProduct

import java.util.LinkedHashMap

data class ProcurementReceiveRecordModel(
    val products: LinkedHashMap<String, RecordProduct>?,
    val toReceive: List<PendingRecord>?,
    val abandonRecords: List<AbandonRecord>?,
    val receiveRecords: List<ReceiveRecord>?
)
