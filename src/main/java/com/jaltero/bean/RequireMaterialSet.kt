/*
 * Groups RequireMaterialItem lines together with set-level counts, each a nullable BigDecimal.
 */
package com.jaltero.bean

import java.math.BigDecimal

/**
 * Generated equality compares the item list element by element.
 */
data class RequireMaterialSet(
    var itemAddons: List<RequireMaterialItem>?,
    var avalibleCompNum: BigDecimal?,
    var planCompNum: BigDecimal?,
    var readyCompNum: BigDecimal?,
    var unqualifiedCompNum: BigDecimal?,
    var unqualifiedReturnCompNum: BigDecimal?,
    var productionProjectNum: BigDecimal?
)
