/*
 * Date helpers built on SimpleDateFormat and Calendar, in the default locale and time zone. They
 * format the current date, find the bounds of the current month and week, and compare date
 * strings. The str2Date and date2Str pairs turn text into Date or Calendar and back, using FORMAT
 * when no pattern is given. Failed parses are printed and turned into null (or 0 in compareDate)
 * rather than thrown.
 */
package com.jaltero.ncbase.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Shared formatter instance; only formatMMddHHmm uses MMddHHmm, and this one is not used in this
 * file.
 */
val yyyyMMddHHmmss = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

val MMddHHmm = SimpleDateFormat("MM-dd HH:mm")

/**
 * DateFormat.format takes the Long as epoch milliseconds, so the year is dropped and only month,
 * day, hour and minute show.
 */
fun formatMMddHHmm(time: Long): String = MMddHHmm.format(time)


/**
 * 获取本月第一天和最后一天，按 yyyy-MM-dd 格式加入 dates
 */
fun getFirstAndLastOfMonth(dates: MutableList<String>) {
    // Today is formatted as yyyy-MM-dd and parsed back through str2Calendar, so the calendar
    // starts at midnight with no time of day.
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val cd = Calendar.getInstance()
    val cdStr = sdf.format(cd.time)
    val calendar = str2Calendar(cdStr, FORMAT)
    // 设置日期属性为月份的第一天
    calendar!!.set(Calendar.DAY_OF_MONTH, 1)
    //获取这个月的第一天
    dates.add("" + calendar.get(Calendar.YEAR) + "-" + (if (calendar.get(Calendar.MONTH) + 1 < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else (calendar.get(
        Calendar.MONTH
    ) + 1).toString()) + "-" + (if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" + calendar.get(Calendar.DAY_OF_MONTH) else calendar.get(
        Calendar.DAY_OF_MONTH).toString()))
    //获取这个月的最后一天
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE))
    // getActualMaximum gives the real length of this month, so February in a leap year ends on day
    // 29. Month and day are zero-padded by hand to match yyyy-MM-dd.
    dates.add("" + calendar.get(Calendar.YEAR) + "-" + (if (calendar.get(Calendar.MONTH) + 1 < 10) "0" + (calendar.get(Calendar.MONTH) + 1) else (calendar.get(
        Calendar.MONTH
    ) + 1).toString()) + "-" + (if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" + calendar.get(Calendar.DAY_OF_MONTH) else calendar.get(
        Calendar.DAY_OF_MONTH).toString()))
}

fun getCurDateStr(format: String = FORMAT): String? {
    return date2Str(Calendar.getInstance(), format)
}

/**
 * flag 1 returns this week's Monday and flag 2 its Sunday, both as yyyy-MM-dd; any other flag
 * returns null.
 */
fun getMondayOrSunday(flag: Int): String? {
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val cd = Calendar.getInstance()
        // On a Sunday, step back one day first, so Sunday counts as the last day of the current
        // week and not the start of the next one.
        if (Calendar.SUNDAY == cd[Calendar.DAY_OF_WEEK]) {
            cd.add(Calendar.DATE, -1)
        } // 重新更新日期
        cd.firstDayOfWeek = Calendar.MONDAY // 注意：设置一周的第一天为Monday，而不是Sunday
        val day = cd[Calendar.DAY_OF_WEEK] // 获得是本周的第几天
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, with Monday=2. On a Wednesday (4), this
        // adds 2-4=-2 days and lands on Monday.
        cd.add(Calendar.DATE, cd.firstDayOfWeek - day) // 根据本周的第几天这个特性得到周一的日期
        println(
            cd.firstDayOfWeek.toString() + "-" + day +
            "+6=" + (cd.firstDayOfWeek - day + 6)
        )
        if (flag == 1) {
            return sdf.format(cd.time)
        }
        // Monday plus 6 days is the Sunday that ends the same week.
        cd.add(Calendar.DATE, 6) // 根据周一的日期获得周日日期
        if (flag == 2) {
            return sdf.format(cd.time)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * String转Calendar
 */
@JvmOverloads
fun str2Calendar(str: String, format: String? = null): Calendar? {
    val date = str2Date(str, format)
    if (date != null) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }
    return null
}

/**
 * Default pattern, used wherever a format argument is null or empty.
 */
const val FORMAT = "yyyy-MM-dd"

/**
 * String转Date
 */
@JvmOverloads
fun str2Date(str: String?, format: String? = null): Date? {
    // A null or empty string returns null without parsing; a string that does not match the
    // pattern also ends in null after the stack trace.
    if (str != null && str.isNotEmpty()) {
        try {
            return SimpleDateFormat(if (format == null || format.isEmpty()) FORMAT else format).parse(str)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    return null
}

/**
 * 日期Calendar转String
 */
@JvmOverloads
fun date2Str(c: Calendar?, format: String? = null): String? {
    // Null in gives null out; otherwise formatting goes through the Date overload below.
    return if (c == null) null else date2Str(c.time, format)
}

/**
 * 日期Date转String
 */
@JvmOverloads
fun date2Str(d: Date?, format: String? = null): String? {
    if (d == null) return null
    return SimpleDateFormat(if (format == null || format.isEmpty()) FORMAT else format).format(d)
}

/**
 * 字符串类型与日期类型的比较
 * @return 0表示相等            1表示begin大于end    -1表示begin小于end
 */
fun compareDate(begin: String, end: String, formator: String): Int {
    // A new formatter is made on each call, so formator may be any SimpleDateFormat pattern.
    val sdf = SimpleDateFormat(formator)
    var result = 0
    try {
        val beginDate = sdf.parse(begin)
        val endDate = sdf.parse(end)
        // Compares epoch milliseconds. If either string fails to parse, result stays 0, which
        // looks the same as equal dates.
        if (beginDate.time > endDate.time) {
            result = 1
        } else if (beginDate.time < endDate.time) {
            result = -1
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return result
}
