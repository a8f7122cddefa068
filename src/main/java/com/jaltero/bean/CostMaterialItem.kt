/*
 * Material cost entry with its item, BigDecimal quantity and bomNum, procedure and warehouse ids
 * and type; every field nullable.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class CostMaterialItem(
        var itemId: String?,
        var item: NewMaterialItem?,
        var materialQuanty: BigDecimal?,
        var procedureId: Long?,
        var warehouseId: Long?,
        var materialType: Int?,
        var bomNum: BigDecimal?
)
