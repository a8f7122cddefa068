/*
 * Bundles insertion-ordered products keyed by string with the live and deleted return batches.
 */
package com.minovia.orderprocurement.comm.model

data class ReturnRecordsModel(
    val items: LinkedHashMap<String, RecordProduct>?,
    val returnRecords: List<ReturnRecord>?,
    val abandonRecords: List<ReturnAbandonRecord>?
)
