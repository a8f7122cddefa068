package com.jaltero.ncbase.extensions

import android.widget.TextView
import com.jaltero.ncbase.utils.ncFormatDecimal
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Shows a time in milliseconds as its date; no time shows nothing.
 */
fun TextView.setFormatTime(time: Long?, pattern: String = "yyyy-MM-dd") {
    text = if (time == null) "" else SimpleDateFormat(pattern).format(Date(time))
}

/**
 * Shows a quantity with the decimals the system configuration allows for quantities.
 */
fun TextView.setNumberTextFollowConfig(number: BigDecimal?) {
    text = number.ncFormatDecimal()
}

fun TextView.setNumberTextFollowConfig(number: Double) = setNumberTextFollowConfig(number.toBigDecimal())
