package com.jaltero.inventory.manage.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * 说明：
 *  qualifiedQty: BigDecimal,//合格数量
 *  unqualifiedQty: BigDecimal//不合格数量
 *
 */
data class InventoryDetailUnit(
    val unitName: String?,
    @SerializedName("qualifiedQty")
    val qualifiedQuantity: BigDecimal = BigDecimal.ZERO,
    @SerializedName("unqualifiedQty")
    val unQualifiedQuantity: BigDecimal = BigDecimal.ZERO
)
