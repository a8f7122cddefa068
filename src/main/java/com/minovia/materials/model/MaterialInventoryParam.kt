/*
 * Holds a material's inventory settings as immutable values, with BigDecimal quantities and two
 * separately stored base/inventory unit conversion factors.
 */
package com.minovia.materials.model

import java.math.BigDecimal

/**
 * Only the four Int fields have defaults; every nullable field must be passed, even as null.
 */
data class MaterialInventoryParam(
    val useBatch: Int = 2,
    val shelfLife: Int?,
    val useSafetyInventory: Int = 2,
    val maxInventory: BigDecimal?,
    val safetyInventory: BigDecimal?,
    val minInventory: BigDecimal?,
    val rePurchasePoint: BigDecimal?,
    val defaultWarehouse: MaterialIdName?,
    val defaultWarehouseBin: MaterialIdName?,
    val abcCategory: Int = 0,
    val materialStatus: Int = 0,
    val cost: BigDecimal?,
    val minPackQuantity: BigDecimal?,
    val baseUnitId: Int?,
    val inventoryUnitId: Int?,
    val inventoryUnitName: String?,
    val baseToInventoryQuantity: BigDecimal?,
    val inventoryToBaseQuantity: BigDecimal?
)
