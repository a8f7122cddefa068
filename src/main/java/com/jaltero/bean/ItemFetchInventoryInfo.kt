package com.jaltero.bean

import java.math.BigDecimal

/**
 * An item's qualified and unqualified stock in one warehouse (and location).
 */
data class ItemFetchInventoryInfo(
        var qualified_quantity: BigDecimal?,
        var unqualified_quantity: BigDecimal?
)
