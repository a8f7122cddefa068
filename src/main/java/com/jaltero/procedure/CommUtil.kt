package com.jaltero.procedure

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import java.math.BigDecimal
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** materialType of materials prepared for the order (按单料); others are transferred (调拨料). */
const val MATERIAL_TYPE_SET = 1

const val FORMAT = "yyyy-MM-dd"

/**
 * point defaults to the configured quantity precision. Null or zero gives "0".
 */
fun formatDecimal(number: BigDecimal?, point: Int = SystemConfigHelper.lengthOfQuantity): String {
    if (number == null || number.toDouble() == 0.0) {
        return "0"
    }
    return number.setScale(point, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
}

@JvmName("formatDecimalExt")
fun BigDecimal?.formatDecimal(point: Int = SystemConfigHelper.lengthOfQuantity): String = formatDecimal(this, point)

fun formatDouble(number: Double?, point: Int = SystemConfigHelper.lengthOfQuantity): String {
    if (number == null || number == 0.0) {
        return "0"
    }
    return formatDecimal(BigDecimal.valueOf(number), point)
}

/**
 * The number bold and large (30px), the unit after it small (16px). A null unit gives the plain
 * number.
 */
fun formatNumberUnit(number: String, unit: String?, bold: Boolean = false): SpannableStringBuilder {
    if (unit == null) {
        return SpannableStringBuilder(number)
    }
    val builder = SpannableStringBuilder(number + unit)
    val length = builder.indexOf(unit)
    if (length > 0) {
        builder.setSpan(AbsoluteSizeSpan(16), length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) {
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(30), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

/**
 * Text up to the first separator at numberSize px, the rest at unitSize px.
 */
fun formatNumberUnit(text: String, separator: String, numberSize: Int, unitSize: Int): SpannableStringBuilder {
    val builder = SpannableStringBuilder(text)
    val index = text.indexOf(separator)
    val end = if (index < 0) text.length else index
    builder.setSpan(AbsoluteSizeSpan(numberSize), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (end < text.length) {
        builder.setSpan(AbsoluteSizeSpan(unitSize), end, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

fun String.formatNumberUnit(unit: String?): SpannableStringBuilder = formatNumberUnit(this, unit)

/**
 * The text with the quantity in it in the primary colour.
 */
fun formatNumberText(context: Context, text: String, number: BigDecimal): SpannableStringBuilder {
    val builder = SpannableStringBuilder(text)
    val value = number.toPlainString()
    val start = text.indexOf(value)
    if (start >= 0) {
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary)), start, start + value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}

/**
 * Attribute values in insertion order joined with " | "; keys holding "_" are internal and
 * skipped. A null map gives "".
 */
fun formatAttributeS(attributes: LinkedHashMap<String, String>?): String {
    val sb = StringBuilder()
    attributes?.keys?.forEach {
        if (!it.contains("_")) {
            sb.append(attributes[it] + " | ")
        }
    }
    if (sb.isNotEmpty()) {
        sb.delete(sb.length - 3, sb.length)
    }
    return sb.toString()
}

@JvmName("formatAttributeSExt")
fun LinkedHashMap<String, String>?.formatAttributeS(): String = formatAttributeS(this)

/**
 * "key:value" pairs with the values coloured.
 */
fun formatAttributesNew(context: Context, attributes: LinkedHashMap<String, String>?): SpannableStringBuilder {
    val sb = SpannableStringBuilder()
    attributes?.keys?.forEach {
        sb.append("$it:")
        val start = sb.length
        sb.append(attributes[it])
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_text1)), start, sb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append("  ")
    }
    return sb
}

/**
 * Where a plan window (seconds) stands today: "今天 10:00开始", "明天…结束", "MM-dd …结束", or
 * "逾期N天" / "逾期N 小时" once past its end. Hours are shown only with isHour.
 */
fun formatRelativeTime(startTime: Long?, endTime: Long?, isHour: Boolean?): String {
    if (startTime == null || startTime <= 0 || endTime == null || endTime <= 0) {
        return ""
    }
    val hour = isHour == true
    val dateFormat = SimpleDateFormat(FORMAT)
    val nowDate = Date(System.currentTimeMillis())
    val today = dateFormat.format(nowDate)
    val startDate = Date(1000 * startTime)
    val endDate = Date(1000 * endTime)
    val startDay = dateFormat.format(startDate)
    val endDay = dateFormat.format(endDate)
    val cal = Calendar.getInstance()
    cal.time = nowDate
    cal.add(Calendar.DATE, 1)
    val tomorrow = dateFormat.format(cal.time)
    cal.add(Calendar.DATE, 1)
    val afterTomorrow = dateFormat.format(cal.time)
    val showFormat = SimpleDateFormat("HH:mm")
    val startClock = if (hour) showFormat.format(startDate) else ""
    val endClock = if (hour) showFormat.format(endDate) else ""
    if (startDay == today && nowDate.before(startDate)) return "今天" + startClock + "开始"
    if (endDay == today && (nowDate.before(endDate) || startDate == endDate)) return "今天" + endClock + "结束"
    if (startDay == tomorrow) return "明天" + startClock + "开始"
    if (endDay == tomorrow && nowDate.after(startDate)) return "明天" + endClock + "结束"
    if (startDay == afterTomorrow) return "后天" + startClock + "开始"
    if (endDay == afterTomorrow && nowDate.after(startDate)) return "后天" + endClock + "结束"
    val showDateFormat = SimpleDateFormat("MM-dd ")
    return when {
        nowDate.before(startDate) -> showDateFormat.format(startDate) + startClock + "开始"
        nowDate.before(endDate) -> showDateFormat.format(endDate) + endClock + "结束"
        else -> {
            val overTime = nowDate.time - endDate.time
            val day = (overTime / (1000 * 24 * 60 * 60)).toInt()
            val hours = (overTime % (1000 * 24 * 60 * 60) / (1000 * 60 * 60)).toInt() + 1
            if (day == 0) {
                if (hour) "逾期$hours 小时" else "逾期1天"
            } else {
                "逾期$day 天"
            }
        }
    }
}

/**
 * Red once the plan window has ended, the secondary text colour otherwise.
 */
fun getRelativeTimeTextColor(context: Context, startTime: Long?, endTime: Long?, isHour: Boolean?): Int {
    val overdue = endTime != null && endTime > 0 && System.currentTimeMillis() > endTime * 1000
    return ContextCompat.getColor(context, if (overdue) R.color.text_red else R.color.secondary_text)
}

/**
 * A moment (seconds) as "今天 HH:mm", "昨天 HH:mm" or "MM-dd HH:mm"; null gives "".
 */
fun formatRelativeTime(time: Long?): String {
    if (time == null) return ""
    val date = Date(time * 1000)
    val dayFormat = SimpleDateFormat(FORMAT)
    val calendar = Calendar.getInstance()
    val nowDay = dayFormat.format(calendar.time)
    calendar.add(Calendar.DATE, -1)
    val yesterday = dayFormat.format(calendar.time)
    val day = dayFormat.format(date)
    val hhmm = SimpleDateFormat("HH:mm").format(date)
    return when {
        day == nowDay -> "今天 $hhmm"
        day == yesterday -> "昨天 $hhmm"
        else -> SimpleDateFormat("MM-dd HH:mm").format(date)
    }
}

@JvmName("formatRelativeTimeExt")
fun Long?.formatRelativeTime(): String = formatRelativeTime(this)

/**
 * How long ago a moment (seconds) was: "刚刚", "N分钟前", "N小时前" or "N天前"; null or 0 gives "".
 */
fun formatRelativeTimeDuration(time: Long?): String {
    if (time == null || time <= 0) return ""
    val minutes = (System.currentTimeMillis() / 1000 - time) / 60
    return when {
        minutes < 1 -> "刚刚"
        minutes < 60 -> "${minutes}分钟前"
        minutes < 24 * 60 -> "${minutes / 60}小时前"
        else -> "${minutes / (24 * 60)}天前"
    }
}

/**
 * A timestamp (milliseconds) in the given format.
 */
fun formatTime(time: Long, format: String = FORMAT): String? = SimpleDateFormat(format).format(Date(time))

// First GB2312 code of each initial's block of level-1 characters, which GB2312 sorts by pinyin.
private val PINYIN_BOUNDS = intArrayOf(0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
        0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1)
private const val PINYIN_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ"

/**
 * Sort key of a name: each Chinese character by its pinyin initial, letters upper-cased, digits
 * kept; a name that starts with anything else is keyed under "#".
 */
fun getPinyin(text: String?): String {
    if (text.isNullOrEmpty()) return "#"
    val gb = Charset.forName("GB2312")
    val sb = StringBuilder()
    text.forEach { c ->
        when {
            c in 'a'..'z' || c in 'A'..'Z' -> sb.append(c.toUpperCase())
            c in '0'..'9' -> sb.append(c)
            c.toInt() >= 0x4E00 -> {
                val bytes = c.toString().toByteArray(gb)
                if (bytes.size == 2) {
                    val code = (bytes[0].toInt() and 0xFF shl 8) or (bytes[1].toInt() and 0xFF)
                    if (code in 0xB0A1..0xD7F9) {
                        var i = PINYIN_BOUNDS.size - 1
                        while (i > 0 && code < PINYIN_BOUNDS[i]) i--
                        sb.append(PINYIN_LETTERS[i])
                    }
                }
            }
        }
    }
    return if (sb.isEmpty() || sb[0] !in 'A'..'Z') "#$sb" else sb.toString()
}
