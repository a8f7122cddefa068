package com.jaltero.bean

import java.math.BigDecimal

/**
 * One product's quantities in a chart procedure: total worked, and how much of it is confirmed.
 */
data class ChartProcessing(
        var product: String?,
        var total: BigDecimal?,
        var confirmed: BigDecimal?,
        var unconfirmed: BigDecimal?
)
