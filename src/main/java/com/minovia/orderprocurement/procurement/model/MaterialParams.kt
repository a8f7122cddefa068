package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

/**
 * The four purchase-unit fields are mutable and default to null, so they can be set later; taxRate
 * and extendedFieldList are always required.
 */
data class MaterialParams(
    val itemId: String?,  // 物料id
    val price: BigDecimal?,   // 单价
    val quantity: BigDecimal?,    // 数量
    val taxRate: BigDecimal,    // 要设置0
    val deadLine: String?,  // 截止日期
    val usePurchaseUnit: Int,  // 判断是否存在采购单位
    var purchaseUnitId: Long? = null,  // 采购单位id
    var purchaseUnitName: String? = null,  // 采购单位名称
    var baseUnitQuantity: BigDecimal? = null, // 基本单位数量
    var purchaseUnitQuantity: BigDecimal? = null, // 采购单位数量
    val extendedFieldList: List<ExtendedFieldParam>,   // 扩展字段
    val comment: String?, // 注释
    val id: String?   // 标识id
)
