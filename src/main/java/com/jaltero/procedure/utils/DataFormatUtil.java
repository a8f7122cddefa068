/*
 * Static helpers that turn numbers, money amounts and second-based timestamps into display strings
 * and parse user text into doubles. The double overloads route through BigDecimal, and the money
 * overloads map null to zero before formatting. Decimal rounding uses half-up; currency strings
 * follow the China locale, while formatMoneyText uses the device's default locale.
 */
package com.jaltero.procedure.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataFormatUtil {

    public static String formatDecimal(double val, int digitNumber) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long
        // binary expansion.
        return formatDecimal(BigDecimal.valueOf(val), digitNumber);
    }

    public static String formatDecimal(BigDecimal decimal, int digitNumber) {
        // Both null and any zero value, including -0.0, return "0" without rounding.
        if (decimal == null || decimal.doubleValue() == 0.0) {
            return "0";
        }
        //UP舍入模式,四舍五入
        return decimal.setScale(digitNumber, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatNumber(double val) {
        return formatNumber(BigDecimal.valueOf(val));
    }

    /**
     * Four decimal places, e.g. 2.50005 rounds half up to 2.5001, and 3.10000 becomes "3.1".
     */
    public static String formatNumber(BigDecimal decimal) {
        return formatDecimal(decimal, 4);
    }

    public static double formatByString(String val) {
        // Null, empty or unparsable text all yield 0.0, so callers cannot tell a bad input from a
        // real zero.
        if (val!=null&&!val.isEmpty()){
            try{
                return Double.valueOf(val);
            }catch (NumberFormatException ex){
                return 0.0;
            }
        }
        return 0.0;
    }

    /*
    *   return 1 first>second
    *          0 first=second
    *          -1 first<second
    */
    public static int compareBigDecimal(BigDecimal first, BigDecimal second) {
        //UP舍入模式,四舍五入
        return first.setScale(4, BigDecimal.ROUND_HALF_UP).compareTo(second.setScale(4, BigDecimal.ROUND_HALF_UP));
    }

    public static String formatMoney(BigDecimal money) {
        if (money == null) {
            // A null amount is formatted as zero, giving the same string as formatMoney(0).
            return formatMoney(0);
        }
        return formatMoney(money.doubleValue());
    }

    public static String formatMoney(double money) {
        // Uses the yuan symbol and two decimals, e.g. 1234.5 becomes ¥1,234.50.
        return NumberFormat.getCurrencyInstance(Locale.CHINA).format(money);
    }

    public static String formatSpecialMoney(BigDecimal money) {
        if (money == null) {
            return formatSpecialMoney(0);
        }
        return formatSpecialMoney(money.doubleValue());
    }

    public static String formatSpecialMoney(double money) {
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        // Allows up to six decimals while keeping the currency's minimum of two, e.g. 1.234567
        // keeps all six digits.
        currencyFormat.setMaximumFractionDigits(6);
        return currencyFormat.format(money);
    }

    public static String formatMoneyText(double money) {
        return formatMoneyText(money, 2);
    }

    public static String formatMoneyText(BigDecimal money) {
        if (money == null) {
            // Null gives the literal "0.00" regardless of locale.
            return "0.00";
        }
        return formatMoneyText(money.doubleValue());
    }

    public static String formatMoneyText(BigDecimal money, int maxDigit) {
        return formatMoneyText(money.doubleValue(), maxDigit);
    }

    public static String formatMoneyText(double money, int maxDigit) {
        // If maxDigit is below the currency minimum, NumberFormat lowers the minimum to match,
        // e.g. maxDigit 0 rounds to a whole number.
        NumberFormat instance = NumberFormat.getNumberInstance();
        instance.setMinimumFractionDigits(NumberFormat.getCurrencyInstance().getMinimumFractionDigits());
        instance.setMaximumFractionDigits(maxDigit);
        // Formats in the device's default locale as a plain number with the currency's fraction
        // digits, so the output never carries a currency symbol and keeps its sign.
        String ret = instance.format(money);
        //数字格式不含货币符号
        return ret;
    }

    public static String formatTimeText(String timestamp, String format) {
        // The literal text "null" is treated like a missing value and also yields an empty string.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // Appending three zeros turns seconds into milliseconds, e.g. "1" becomes 1000 ms;
        // non-numeric text throws NumberFormatException, and formatting uses the default locale
        // and time zone.
        return dateFormat.format(new Date(Long.valueOf(timestamp + "000")));
    }

}
