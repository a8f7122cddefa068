/*
 * Describes one live return batch with its per-item quantities; unlike the deleted-batch form,
 * finished defaults to false and a batch-wide QC rejection amount is kept.
 */
package com.minovia.orderprocurement.comm.model

import java.math.BigDecimal

data class ReturnRecord(
    val batchId: Long?,
    val returnNumber: String?,
    val returnTime: String?,
    /**
     * 最后备注说明
     */
    val comment: String?,
    /**
     * 删除的原因. 是流程提出来的.
     */
    val deleteReason: String?,
    val finished: Boolean = false,
    /**
     * 仓库的不合格退货. 只针对整个批次的.   value 不为空表示处理完成
     */
    val qcUnqualifiedReturn: BigDecimal?,
    val records: List<ReturnRecordQty>?
)
