/*
 * Mutable data class grouping nullable batch-level fields with its list of MaterialHistoryRecord
 * entries; any field, including records, may be null.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class MaterialHistoryItem(
        var batchId: Long?,
        var requirmentType: Int?,
        var staffName: String?,
        var applyCompNum: BigDecimal?,
        var createTime: Long?,
        var records: List<MaterialHistoryRecord>?
)
