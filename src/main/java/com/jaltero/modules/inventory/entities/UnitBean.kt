package com.jaltero.modules.inventory.entities

import java.math.BigDecimal

/**
 * Both ratios are nullable, so callers must handle null before converting between units.
 */
data class UnitBean(
    /**
     * 基准单位 id
     */
    val baseUnitId: Long?,
    /**
     * 要转换的单位 id
     */
    val unitId : Long ? ,
    /**
     * 单位名
     */
    val unitName: String? ,
    /**
     * 基准单位number : 要转换的单位number
     */
    val unitToBaseRatio: BigDecimal?,
    /**
     * 要转换的单位number : 基准单位 number
     */
    val baseToUnitRatio: BigDecimal?,
)
