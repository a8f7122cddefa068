/*
 * Formatting helpers that turn task attributes, dates, timestamps and quantities into display text
 * or Android color resource ids. The date helpers format the current time and the target with the
 * same pattern before comparing, so comparisons resolve only to that pattern's precision.
 * formatRelativeTime takes timestamps in seconds, while formatTime takes milliseconds. The number
 * helpers round HALF_UP to a scale and strip trailing zeros, and formatNumberUnit styles a unit
 * suffix with spans.
 */
package com.jaltero.ncoutsourcing.utils

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import com.jaltero.ncoutsourcing.R
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Default pattern for formatTime, giving a date with no time of day.
 */
const val FORMAT = "yyyy-MM-dd"


/**
 * Joins values in insertion order with " | ", skipping each entry whose key contains an
 * underscore; {a=1, b_c=2, d=3} gives "1 | 3", and a null map gives an empty string.
 */
fun  formatAttributes(attributes: LinkedHashMap<String, String>?): String {
    val sb = StringBuilder()
    attributes?.run {
        keys.forEach {
            if (it.contains("_")) {
                return@forEach
            }
            sb.append(attributes[it]+" | ");
        }
        // Removes the three-character separator left after the last value.
        if (sb.isNotEmpty()) {
            sb.delete(sb.length - 3, sb.length)
        }
    }
    return sb.toString()
}




/**
 * 根据日期返回显示颜色
 */
fun formatDateColor(date: String, isHour: Int): Int {
    // Formatting now and parsing it back truncates it to the pattern, so with isHour 1 times equal
    // to the minute match, otherwise equal dates match; a match gives flag_orange, now before date
    // gives secondary_text, now after date gives text_red.
    val curDate = Date(System.currentTimeMillis())
    if (isHour == 1) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val curTime = format.format(curDate)
        try {
            val date2 = format.parse(date)
            val curDate2 = format.parse(curTime)
            val i = curDate2.compareTo(date2);
            if (i == 0) {//同一天
                return R.color.flag_orange
            } else if (i < 0) {//未到
                return R.color.secondary_text
            } else if (i > 0) {//已超
                return R.color.text_red
            }
        } catch (e: ParseException) {
            e.printStackTrace();
        }
    } else {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val curTime = format.format(curDate)
        try {
            val date2 = format.parse(date)
            val curDate2 = format.parse(curTime)
            val i = curDate2.compareTo(date2);
            if (i == 0) {//同一天
                return R.color.flag_orange
            } else if (i < 0) {//未到
                return R.color.secondary_text
            } else if (i > 0) {//已超
                return R.color.text_red
            }
        } catch (e: ParseException) {
            e.printStackTrace();
        }
    }
    // Reached only when parsing throws.
    return R.color.secondary_text

}




/**
 * 显示属性
 */
fun formatAttributesNew(context: Context, attributes: LinkedHashMap<String, String>?): SpannableStringBuilder {
    val sb = SpannableStringBuilder()
    attributes?.run {
        keys.forEach {
            val value = attributes[it]
            sb.append(it + ":")
            // start and end bracket only the value, so the color covers it and not the key or the
            // two-space separator.
            val start = sb.length
            sb.append(value)
            val end = sb.length
            // Exclusive bounds stop the separator and later entries from taking on the color.
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.primary_text1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append("  ")
        }
    }
    return sb
}

/**
 * 显示时间
 */
fun formatRelativeDate(date: String, isHour: Int): String {
    // Returns a today label, a time-remaining label or an overdue label; hour mode splits the gap
    // into whole days and leftover hours, day mode counts whole days, and a parse failure returns
    // an empty string.
    val curDate = Date(System.currentTimeMillis())
    if (isHour == 1) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val curTime = format.format(curDate)
        try {
            val date2 = format.parse(date)
            val curDate2 = format.parse(curTime)
            val i = curDate2.compareTo(date2);
            if (i == 0) {//同一天
                return "今天"
            } else if (i < 0) {//未到
                var l = date2.time - curDate2.time;
                // A due time 29 hours ahead gives day 1 and hour 29 - 24 = 5, so the label shows 1
                // day 5 hours; a gap under one hour leaves both at 0 and reaches the last-hour
                // branch.
                var day = (l / (24 * 60 * 60 * 1000)).toInt();
                var hour = ((l / (60 * 60 * 1000) - day * 24)).toInt();
                if (day > 0) {
                    return "还剩" + day + "天" + hour + "小时"
                } else if (hour > 0) {
                    return "还剩" + hour + "小时";
                } else if (hour == 0) {
                    return "最后1小时";
                }

            } else if (i > 0) {//已超

                // The same split on the overdue side; a gap of 1 to 59 minutes still reads as one
                // hour overdue.
                var l = curDate2.time - date2.time;
                var day = (l / (24 * 60 * 60 * 1000)).toInt();
                var hour = ((l / (60 * 60 * 1000) - day * 24)).toInt();
                if (day > 0) {
                    return "逾期" + day + "天" + hour + " 小时";
                } else if (hour > 0) {
                    return "逾期" + hour + "小时";
                } else if (hour == 0) {
                    return "逾期1小时";
                }

            }
        } catch (e: ParseException) {
            e.printStackTrace();
        }

    } else {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val curTime = format.format(curDate)
        try {
            val date2 = format.parse(date)
            val curDate2 = format.parse(curTime)
            val i = curDate2.compareTo(date2);

            if (i == 0) {//同一天
                return "今天"
            } else if (i < 0) {//未到
                // Both values are cut to midnight, so a date three days ahead gives 3.
                var l = date2.time - curDate2.time;
                var day = l / (24 * 60 * 60 * 1000);
                return "还剩" + day + "天";
            } else if (i > 0) {//已超
                var l = curDate2.time - date2.time;
                var day = l / (24 * 60 * 60 * 1000);
                return "逾期" + day + "天";
            }
        } catch (e: ParseException) {
            e.printStackTrace();
        }
    }
    return ""

}

/**
 * 设置相对时间
 */
fun formatRelativeTime(startTime: Long?, endTime: Long?, isHour: Boolean): String {
    var time = ""
    // Inputs are seconds and are multiplied by 1000 below.
    if (startTime == null || startTime <= 0 || endTime == null || endTime <= 0) {
        return time
    }

    //计算出具体的当前日期和时间
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    val nowDate = Date(System.currentTimeMillis())
    // Dates are compared as yyyy-MM-dd strings, so these day checks ignore time of day.
    val nowTime = dateFormat.format(nowDate)
    val startDate = Date(1000 * startTime)
    val startDateTime = dateFormat.format(startDate)
    val endDate = Date(1000 * endTime)
    val endDateTime = dateFormat.format(endDate)

    //计算出具体要显示的目标日期
    val cal = Calendar.getInstance()
    cal.time = nowDate
    cal.add(Calendar.DATE, 1)
    val tomorrowDate = cal.time
    val tomorrow = dateFormat.format(tomorrowDate)
    cal.add(Calendar.DATE, 1)
    val afterTomorrow = dateFormat.format(cal.time)
    cal.time = startDate
    cal.time = endDate

    //表示显示具体日期下的具体时间点
    val startString2: String
    val endString2: String
    //决定是显示几段式的字符串
    if (isHour) {
        // Hour mode adds HH:mm after the day word; otherwise only the day word shows.
        val showFormat = SimpleDateFormat("HH:mm")
        startString2 = showFormat.format(startDate)
        endString2 = showFormat.format(endDate)
    } else {
        startString2 = ""
        endString2 = ""
    }

    val showDateFormat = SimpleDateFormat("MM-dd ")
    // Checks run in order and the first match wins: a start later today, an end later today or a
    // zero-length span ending today, then starts and ends on the next two days, where an end is
    // shown only once the start has passed.
    if (startDateTime == nowTime && nowDate.before(startDate)) {
        return "今天" + startString2 + "开始"
    } else if (endDateTime == nowTime && (nowDate.before(endDate) || startDate == endDate)) {
        return "今天" + endString2 + "结束"
    } else if (startDateTime == tomorrow) {
        return "明天" + startString2 + "开始"
    } else if (endDateTime == tomorrow && nowDate.after(startDate)) {
        return "明天" + endString2 + "结束"
    } else if (startDateTime == afterTomorrow) {
        return "后天" + startString2 + "开始"
    } else if (endDateTime == afterTomorrow && nowDate.after(startDate)) {
        return "后天" + endString2 + "结束"
    }

    // Otherwise a future start shows the start's MM-dd, a running span shows the end's MM-dd, and
    // a past end shows how overdue it is.
    if (nowDate.before(startDate)) {
        time = showDateFormat.format(startDate) + startString2 + "开始"
    } else if (nowDate.before(endDate)) {
        time = showDateFormat.format(endDate) + endString2 + "结束"
    } else {
        //超时
        val overTime = nowDate.time - endDate.time
        val day = (overTime / (1000 * 24 * 60 * 60)).toInt()
        // The +1 rounds leftover hours up: 2.5 hours overdue gives day 0 and hour 3, while 30
        // hours overdue gives day 1 and a days label.
        val hour = (overTime % (1000 * 24 * 60 * 60) / (1000 * 60 * 60)).toInt() + 1

        if (day == 0) {
            if (isHour) {
                time = "逾期$hour 小时"
            } else {
                // Without hour mode, less than a day overdue still reads as one day.
                time = "逾期1天"
            }
        } else {
            time = "逾期$day 天"
        }
    }

    return time
}

/**
 * 设置相对时间
 */
fun formatRelativeTime(time: Long?): String {
    // time is in seconds; today shows a today prefix with HH:mm, yesterday a yesterday prefix, and
    // any other date MM-dd HH:mm.
    if(time!=null) {
        val standardDateFormat = SimpleDateFormat("HH:mm")
        val otherDateFormat = SimpleDateFormat("MM-dd HH:mm")

        val date = Date(time * 1000)

        val hhmm = standardDateFormat.format(date)

        val current = System.currentTimeMillis()
        val calendar = Calendar.getInstance()

        //先设置当前时间给cal
        calendar.timeInMillis = current
        val nowDay = calendar.get(Calendar.DAY_OF_MONTH)
        val nowMonth = calendar.get(Calendar.MONTH)
        val nowYear = calendar.get(Calendar.YEAR)

        //再设置date的时间给cal
        calendar.timeInMillis = date.time
        //然后的到date的具体数值
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        if (day == nowDay && month == nowMonth && year == nowYear) {
            return "今天 " + hhmm
        } else if (nowDay - day == 1 && month == nowMonth && year == nowYear) {
            return "昨天 " + hhmm
        } else {
            return otherDateFormat.format(date)
        }
    }else{
        return ""
    }
}

/**
 * 将时间戳按指定格式转换成字符串
 */
fun formatTime(time:Long,format: String = FORMAT):String?{
    // time is in milliseconds, unlike formatRelativeTime, and format is any SimpleDateFormat
    // pattern.
    val currentTime= Date(time)
    val formatter = SimpleDateFormat(format)
    return formatter.format(currentTime)
}

/**缩略图*/
fun formatQiniuThumbnail(urlBase: String, width: Int, height: Int): String {
    //七牛缩略图地址
    return urlBase + "?imageView2/0/w/" + width + "/h/" + height
}

fun formatDouble(number: Double?, point:Int=SystemConfigHelper.lengthOfQuantity):String {
    // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 stays exactly 0.1
    // before rounding.
    if (number == null || number == 0.0) {
        return "0"
    }
    return formatDecimal(BigDecimal.valueOf(number),point)
}

/**
 * Rounds HALF_UP to point places, then strips trailing zeros: with point 2, 2.345 gives 2.35 and
 * 2.500 gives 2.5, and toPlainString keeps 100 from printing as 1E+2 after stripping.
 */
fun formatDecimal(number: BigDecimal?, point:Int=SystemConfigHelper.lengthOfQuantity):String {
    if (number == null || number.toDouble() == 0.0) {
        return "0"
    }
    // 取有效精度小数位数
    return number!!!!.setScale(point, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
}

/**
 * Builds the number followed by the unit; a null unit returns the number with no spans.
 */
fun formatNumberUnit(number: String, unit: String?, bold: Boolean=false): SpannableStringBuilder {
    if (unit == null) {
        return SpannableStringBuilder(number)
    }
    val spannableStringBuilder= SpannableStringBuilder(number+unit)
    // indexOf finds the first match, so if the number text already contains the unit the spans
    // split there; a result of 0, as with an empty number, applies no span.
    val length=spannableStringBuilder.indexOf(unit)
    if(length>0) {
        // The unit is drawn at 16 pixels; with bold, the number part is bold at 30 pixels.
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(16), length, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if(bold) {
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(AbsoluteSizeSpan(30), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return spannableStringBuilder
}
