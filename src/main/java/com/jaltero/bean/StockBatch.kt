package com.jaltero.bean

/**
 * A stock batch: the batch number, the order and enterprise it came from, and its stock per item.
 */
data class StockBatch(
        var number: String?,
        var orderNumber: String?,
        var enterpriseName: String?,
        var createTime: String?,
        var records: List<StockBatchChild>?
)
