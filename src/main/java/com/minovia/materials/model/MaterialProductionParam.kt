/*
 * Carries production settings: consume and backflush codes defaulting to 0, a route set name, and
 * unit ids with two-way conversion rates.
 */
package com.minovia.materials.model

import java.math.BigDecimal

data class MaterialProductionParam(
    val consumeMethod:Int = 0,//消耗方式
    val backFlushOpportunity:Int = 0,//反冲时机
    val procedureSetName:String?,//工艺路线集名称
    val baseUnitId:Int?,
    val productionUnitId:Int?,
    val productionUnitName:String?,
    val baseToProductionQuantity: BigDecimal?,//基本单位和产品单位的转换率
    val productionToBaseQuantity: BigDecimal?,//产品单位和基本单位的转换率
)
