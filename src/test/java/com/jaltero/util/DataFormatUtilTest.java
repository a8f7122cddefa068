/*
 * Plain JUnit checks of DataFormatUtil's static formatters, with no Android runtime involved. They
 * cover rounding and zero trimming of decimals, grouped money texts without a symbol, and parsing
 * of typed text into a double.
 */
package com.jaltero.util;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * The number and money texts the older screens show for quantities, prices and typed numbers.
 */
public class DataFormatUtilTest {

    @Test
    public void quantitiesRoundHalfUpAndDropTrailingZeros() {
        // 1.235 at two places rounds up to 1.24. At three places, 2.500 has its trailing zeros
        // trimmed to 2.5.
        assertEquals("1.24", DataFormatUtil.formatDecimal(new BigDecimal("1.235"), 2));
        assertEquals("2.5", DataFormatUtil.formatDecimal(new BigDecimal("2.500"), 3));
        // An exponent input is printed in plain notation, so 1.2E+3 gives 1200.
        assertEquals("1200", DataFormatUtil.formatDecimal(new BigDecimal("1.2E+3"), 2));
        assertEquals("0", DataFormatUtil.formatDecimal(new BigDecimal("0.00"), 2));
        // Both a zero with a scale and null give "0".
        assertEquals("0", DataFormatUtil.formatDecimal(null, 2));
        assertEquals("13", DataFormatUtil.formatNumber(13.0));
    }

    @Test
    public void moneyIsGroupedWithoutCurrencySymbol() {
        assertEquals("1,234.50", DataFormatUtil.formatMoney(1234.5));
        assertEquals("-1,234.50", DataFormatUtil.formatMoney(-1234.5));
        // The Double cast picks the Double overload for null, which prints 0.00.
        assertEquals("0.00", DataFormatUtil.formatMoney((Double) null));
        assertEquals("1,234.5", DataFormatUtil.formatMoneyText(new BigDecimal("1234.5"), 1));
        // Unit prices keep up to six decimals.
        assertEquals("0.123457", DataFormatUtil.formatSpecialMoney(new BigDecimal("0.1234567")));
    }

    @Test
    public void typedTextWithoutANumberCountsAsZero() {
        assertEquals(12.5, DataFormatUtil.formatByString(" 12.5 "), 0);
        // Surrounding spaces are ignored, while non-numeric text and null both give 0.
        assertEquals(0, DataFormatUtil.formatByString("abc"), 0);
        assertEquals(0, DataFormatUtil.formatByString(null), 0);
    }
}
