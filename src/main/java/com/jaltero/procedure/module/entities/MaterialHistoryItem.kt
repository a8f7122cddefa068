/*
 * Data class grouping a batch's staff name, BigDecimal amount, creation time and record list.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

    /**
     * Every field is a nullable var.
     */
    data class MaterialHistoryItem(
            var batchId: Long?,
            var requirmentType: Int?,
            var staffName: String?,
            var applyCompNum: BigDecimal?,
            var createTime: Long?,
            var records: List<MaterialHistoryRecord>?
    )
