package com.jaltero.util;

import com.jaltero.ncbase.utils.FormatUtilKt;

import java.math.BigDecimal;

/**
 * Number and money texts of the older screens, on the formats of ncbase.
 */
public class DataFormatUtil {

    /**
     * At most point decimals, trailing zeros dropped; null gives "0".
     */
    public static String formatDecimal(BigDecimal value, int point) {
        return FormatUtilKt.ncFormatDecimal(value, point);
    }

    public static String formatDecimal(double value, int point) {
        return FormatUtilKt.ncFormatDecimal(BigDecimal.valueOf(value), point);
    }

    /**
     * Grouped money text with at most digital decimals; null counts as 0.
     */
    public static String formatMoneyText(BigDecimal value, int digital) {
        return FormatUtilKt.ncFormatMoney(value, digital);
    }

    public static String formatMoney(BigDecimal value) {
        return FormatUtilKt.ncFormatMoney(value, Integer.MAX_VALUE);
    }

    public static String formatMoney(Double value) {
        return FormatUtilKt.ncFormatMoney(value == null ? 0.0 : value, Integer.MAX_VALUE);
    }

    /**
     * Money text with up to six decimals, for unit prices.
     */
    public static String formatSpecialMoney(BigDecimal value) {
        return FormatUtilKt.ncFormatSpecialMoney(value);
    }

    public static String formatSpecialMoney(Double value) {
        return FormatUtilKt.ncFormatSpecialMoney(value == null ? 0.0 : value);
    }

    /**
     * The number in the text; 0 when it holds none.
     */
    public static double formatByString(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The number without trailing zeros, e.g. 13.0 gives "13".
     */
    public static String formatNumber(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
