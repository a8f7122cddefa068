package com.minovia.materials.model

/**
 * 供应链参数
 */
data class MaterialSupplyChainParam(
    val purchaseParam: MaterialSupplyChainPurchaseParam?,
    val saleParam: MaterialSupplyChainSaleParam?
)
