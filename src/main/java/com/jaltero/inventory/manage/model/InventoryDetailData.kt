/*
 * Detail view of one item's stock, shaped for Gson: qualified and unqualified quantities, unit
 * name, optional unit, and separate general and workshop inventory lists.
 */
package com.jaltero.inventory.manage.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class InventoryDetailData(
    @SerializedName("item")
    val product: Item,
    val qualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    val unQualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    val unitName: String,
    val inventoryUnit: InventoryDetailUnit?,
    @SerializedName("generalInventories")
    val normalInventories: List<NormalInventoryInfo>,
    val workshopInventories: List<WorkshopInventoryInfo>
)
