/*
 * Extension and top-level helpers turn quantities, money, attribute maps and byte counts into
 * display strings. Quantity scale defaults to SystemConfigHelper.lengthOfQuantity, and null input
 * mostly yields "0" or zero rather than failing.
 */
package com.jaltero.ncbase.utils

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.LinkedHashMap

/**
 * Null and zero give "0"; other values go through BigDecimal.valueOf, so rounding works on the
 * decimal text of the double.
 */
fun Double?.ncFormatDouble(point: Int = SystemConfigHelper.lengthOfQuantity): String = this?.let {
    if (0.0 == it) "0" else BigDecimal.valueOf(it).ncFormatDecimal(point)
} ?: "0"

fun BigDecimal?.ncFormatDecimal(point: Int = SystemConfigHelper.lengthOfQuantity): String =
    this?.let {
        if (0.0 == it.toDouble()) "0"
        else it.setScale(point, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
    }
        ?: "0"

fun BigDecimal?.ncFormatMoney(digital: Int = Int.MAX_VALUE): String {
    // Null counts as 0.0, and digits beyond double precision are lost.
    return (this?.toDouble() ?: 0.0).ncFormatMoney(digital)
}

fun Double.ncFormatMoney(digital: Int = Int.MAX_VALUE): String {
    // a plain number with the currency's fraction digits: no currency symbol, sign kept
    val numberFormat = NumberFormat.getNumberInstance()
    numberFormat.minimumFractionDigits = NumberFormat.getCurrencyInstance().minimumFractionDigits
    numberFormat.maximumFractionDigits = digital
    return numberFormat.format(this)
}

fun BigDecimal?.ncFormatSpecialMoney(): String = this.ncFormatMoney(6)

fun Double.ncFormatSpecialMoney(): String = this.ncFormatMoney(6)

fun BigDecimal?.ncFormatMultiUnit(ratio1: BigDecimal?, ratio2: BigDecimal?): BigDecimal? =
    this?.multiply(ratio1 ?: BigDecimal.ONE)?.divide(ratio2 ?: BigDecimal.ONE, SystemConfigHelper.lengthOfQuantity, 4)

fun LinkedHashMap<String, String>?.ncFormatAttributes(): String {
    val builder = StringBuilder()
    this?.run {
        // Keys with an underscore are skipped, so {color=red, _id=5, size=L} gives "red | L".
        this.keys.filterNot { it.contains("_") }.map { this[it] }.forEach { value ->
            builder.append("$value | ")
        }
        if (builder.isNotEmpty()) {
            builder.delete(builder.length - 3, builder.length)
        }
    }
    return builder.toString()
}

@JvmName("ncFormatFileSizeOf")
fun Long.ncFormatFileSize(): String = ncFormatFileSize(this)

fun ncFormatFileSize(size: Long): String {
    var sizeTmp = BigDecimal.valueOf(size)
    // Dividing by 1024 with no scale cannot throw, because the quotient always terminates; 1536
    // bytes gives "1.5K".
    val kb = sizeTmp.divide(BigDecimal.valueOf(1024)).setScale(2, BigDecimal.ROUND_HALF_UP)

    return when {
        kb.toInt() < 1024 -> "${kb.stripTrailingZeros().toPlainString()}K"
        else -> {
            // Keeps kb's scale of 2, so 2097152 bytes gives 2048.00 K, then "2M".
            sizeTmp = kb.divide(BigDecimal.valueOf(1024), RoundingMode.HALF_EVEN)
            val mb = sizeTmp.setScale(2, RoundingMode.HALF_UP)
            when {
                mb.toInt() < 1024 -> "${mb.stripTrailingZeros().toPlainString()}M"
                else -> {
                    sizeTmp = mb.divide(BigDecimal.valueOf(1024), RoundingMode.HALF_EVEN)
                    val gb = sizeTmp.setScale(2, RoundingMode.HALF_UP)
                    "${gb.stripTrailingZeros().toPlainString()}G"
                }
            }
        }
    }
}

fun ncDivide(d1: BigDecimal?, d2: BigDecimal?): BigDecimal {
    if (d1 == null || d2 == null) {
        return BigDecimal.ZERO
    }

    // A null or zero divisor yields zero instead of an exception.
    if (d2.toDouble() == 0.0) {
        return BigDecimal.ZERO
    }

    return d1.divide(
        d2,
        SystemConfigHelper.lengthOfQuantity,
        BigDecimal.ROUND_HALF_EVEN
    )
}
