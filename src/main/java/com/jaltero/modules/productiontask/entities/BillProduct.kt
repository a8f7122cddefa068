/*
 * Pairs an Item with nullable pending-QC, processing and production quantities in BigDecimal, plus
 * an optional production unit id and name.
 */
package com.jaltero.modules.productiontask.entities

import com.jaltero.bean.Item
import java.math.BigDecimal

data class BillProduct(
    val item: Item,
    val pending_qc_qty: BigDecimal?,
    val processing_qty: BigDecimal?,
    val production_qty: BigDecimal?,
    val production_unit_id: Long?,
    val production_unit_name: String?
)
