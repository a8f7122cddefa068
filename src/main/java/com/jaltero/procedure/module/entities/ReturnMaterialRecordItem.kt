/*
 * Describes one returned item's quantity, type and warehouse; procedureId defaults to 0 when it is
 * not passed.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class ReturnMaterialRecordItem(
        var itemId: String?,
        var quantity: BigDecimal?,
        var materialType: Int?,
        var warehouseId: Long?,
        var procedureId: Long? = 0L
)
