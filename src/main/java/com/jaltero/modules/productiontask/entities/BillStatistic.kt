/*
 * Holds bill-level nullable BigDecimal quantities and rates, plus an optional list of
 * BillProcessTask entries carrying per-procedure progress and products.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

data class BillStatistic(
    val error_rate: BigDecimal?,
    val pending_confirm_qty: BigDecimal?,
    val processing_qty: BigDecimal?,
    val production_qty: BigDecimal?,
    val qualified_rate: BigDecimal?,
    val confirmQty: BigDecimal?,
    val processing_tasks: List<BillProcessTask>?
)
