/*
 * Describes one deleted return batch: identifiers, time, deletion comment or reason, a nullable
 * finished flag, and its per-item returned quantities.
 */
package com.minovia.orderprocurement.comm.model

data class ReturnAbandonRecord(
    val batchId: Long?,
    /**
     * 删除的备注. 只删除流程的.
     */
    val comment: String?,
    /**
     * 删除的退回原因. 只仓库的
     */
    val deleteReason: String?,
    val finished: Boolean?,
    val returnNumber: String?,
    val returnTime: String?,
    val records: List<ReturnRecordQty>?
)
