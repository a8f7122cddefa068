/*
 * Immutable value holding a unit's ids, its display name and two BigDecimal ratios, compared on
 * all five fields.
 */
package com.jaltero.modules.order.pendingreceive.entities

import java.math.BigDecimal

data class InventoryUnit(val baseUnitId: Long,
                         val unitId: Long,
                         val unitName: String,
                         val unitToBaseRatio: BigDecimal,
                         val baseToUnitRatio: BigDecimal
)
