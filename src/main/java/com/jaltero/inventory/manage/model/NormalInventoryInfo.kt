/*
 * Holds one batch's stock in a warehouse bin, with separate qualified and unqualified quantities
 * as BigDecimal; the bin fields and the item list may be null.
 */
package com.jaltero.inventory.manage.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Gson reads inventoryItems from the JSON key "inventories" instead of the property name.
 */
data class NormalInventoryInfo(
    val batchId: Long,
    val batchNumber: String,
    val warehouseId: Long,
    val warehouseName: String,
    val billNumber: String,
    val baseType: Int,
    val warehouseBinId: Long?,
    val warehouseBinName: String?,


    //合格数量
    val qualifiedQuantity: BigDecimal,
    //不合格数量
    val unQualifiedQuantity: BigDecimal,


    //单位
    val unitName: String,
    val inventoryUnit: Any,

    //产品项
    @SerializedName("inventories")
    val inventoryItems: List<InventoryItem>?
)
