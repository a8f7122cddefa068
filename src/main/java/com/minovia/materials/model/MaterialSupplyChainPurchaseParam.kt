package com.minovia.materials.model

import java.math.BigDecimal

/**
 * 采购参数
 */
data class MaterialSupplyChainPurchaseParam(
    val purchasePrice: BigDecimal?,
    val purchaseTax: BigDecimal?,
    val overReceiveRate: BigDecimal?,
    val baseUnitId: Int?,
    val purchaseUnitId: Int?,
    val purchaseUnitName: String?,
    val baseToPurchaseQuantity: BigDecimal?,
    val purchaseToBaseQuantity: BigDecimal?
)
