/*
 * Mutable record pairing a NewMaterialItem with warehouse, type and three BigDecimal quantities;
 * only state is non-null.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class MaterialHistoryRecord(
        var id: Long?,
        var item: NewMaterialItem?,
        var warehouseId: Long?,
        var pendingQuantity: BigDecimal?,
        var materialType: Int?,
        var applyQuantity: BigDecimal?,
        var confirmQuantity: BigDecimal?,
        var state: Int
)
