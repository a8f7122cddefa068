/*
 * Mutable record of one production under a quality-check task, holding its item, processing steps,
 * scanned serial codes and repair counts.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class QcProduction(
    var item: Item?,
    var processings: List<QcProcessing>?,
    var processedQR: List<CodeSN>?,
    var checkedQR: List<CodeSN>?,
    var productsPsectionId: Long?,
    var repair: Boolean?,
    var repairQualified: BigDecimal?,
    var repairUnqualified: BigDecimal?

)
