/*
 * Mutable data class for one record: state is the only non-nullable field, so it must be supplied,
 * while every other field, including item, may be null.
 */
package com.jaltero.bean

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
