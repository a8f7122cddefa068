/*
 * Holds a list of required material items together with nullable decimal quantity totals; every
 * property is mutable and may be null.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class RequireMaterialSet(
        var itemAddons: List<RequireMaterialItem>?,
        var avalibleCompNum: BigDecimal?,
        var planCompNum: BigDecimal?,
        var readyCompNum: BigDecimal?,
        var unqualifiedCompNum: BigDecimal?,
        var unqualifiedReturnCompNum: BigDecimal?,
        var productionProjectNum: BigDecimal?
)
