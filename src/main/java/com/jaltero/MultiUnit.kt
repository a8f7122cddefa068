package com.jaltero

import java.math.BigDecimal

/**
 * A quantity in the base unit expressed in another unit: times baseToUnitRatio, or, where only
 * the other ratio is known, divided by unitToBaseRatio. Without ratios it stays as it is.
 */
@JvmName("toMultiUnitOf")
fun toMultiUnit(quantity: BigDecimal?, unitToBaseRatio: BigDecimal?, baseToUnitRatio: BigDecimal?): BigDecimal? =
        quantity?.toMultiUnit(unitToBaseRatio, baseToUnitRatio)

fun BigDecimal.toMultiUnit(unitToBaseRatio: BigDecimal?, baseToUnitRatio: BigDecimal?): BigDecimal = when {
    baseToUnitRatio != null -> multiply(baseToUnitRatio)
    unitToBaseRatio != null && unitToBaseRatio.signum() != 0 -> divide(unitToBaseRatio, 10, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
    else -> this
}
