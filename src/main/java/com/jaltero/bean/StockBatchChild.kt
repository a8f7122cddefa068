package com.jaltero.bean

import java.math.BigDecimal

/**
 * One item's stock in a batch. untilExpiration is the days left; expirationType 1 means expired,
 * 3 about to expire.
 */
data class StockBatchChild(
        var item: Item?,
        var qualified: BigDecimal?,
        var unqualified: BigDecimal?,
        var untilExpiration: Int?,
        var expirationType: Int?
)
