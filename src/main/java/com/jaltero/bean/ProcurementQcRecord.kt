package com.jaltero.bean

import java.math.BigDecimal

/**
 * One product of a procurement QC: the quantity to inspect and how much of it was found
 * qualified, unqualified or sent back (returning).
 */
data class ProcurementQcRecord(
        val recordId: Long?,
        val item: Item,
        val quantity: BigDecimal,
        val qualified: BigDecimal,
        val unqualified: BigDecimal,
        val returning: BigDecimal,
        val comments: String?
)
