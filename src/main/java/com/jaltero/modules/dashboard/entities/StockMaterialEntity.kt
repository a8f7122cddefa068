/*
 * One stock material row; the adapter shows code, name and inventoryCost.
 */
package com.jaltero.modules.dashboard.entities

import java.math.BigDecimal

data class StockMaterialEntity(
        val itemId: String?,
        val code: String?,
        val name: String?,
        val inventoryCost: BigDecimal?
        )
