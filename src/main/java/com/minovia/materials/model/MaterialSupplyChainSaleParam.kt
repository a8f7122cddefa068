package com.minovia.materials.model

import java.math.BigDecimal

/**
 * 销售参数
 */
data class MaterialSupplyChainSaleParam(
    val salePrice: BigDecimal?,
    val saleTax: BigDecimal?,
    val overDeliveryRate: BigDecimal?,
    val baseUnitId: Int?,
    val saleUnitId: Int?,
    val saleUnitName: String?,
    val baseToSaleQuantity: BigDecimal?,
    val saleToBaseQuantity: BigDecimal?
)
