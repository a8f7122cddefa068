/*
 * Appends Y-axis ticks for a chart to the given list, without clearing it first. Both bounds are
 * rounded to the configured quantity precision, and a null bound counts as zero.
 */
package com.jaltero.procedure.module

import com.jaltero.ncbase.systemconfig.SystemConfigHelper
import java.math.BigDecimal
import lecho.lib.hellocharts.model.AxisValue

internal class InitValueYAction(private val axisValuesY: ArrayList<AxisValue>) : (BigDecimal?, BigDecimal?) -> Unit {
    override fun invoke(max: BigDecimal?, min: BigDecimal?) {
        val maxValue = max?.setScale(SystemConfigHelper.lengthOfQuantity, BigDecimal.ROUND_HALF_UP)?.toFloat() ?: 0f
        val minValue = min?.setScale(SystemConfigHelper.lengthOfQuantity, BigDecimal.ROUND_HALF_UP)?.toFloat() ?: 0f
        // Y axis values in ten steps from min up to (excluding) max
        val gap = (maxValue - minValue) / 10
        // When the bounds are equal the gap is zero, so starting at max stops the loop from
        // running forever. For example, max 5 and min 5 add no ticks.
        val minValueE = if (gap == 0f) maxValue else minValue
        var yVal = minValueE
        while (yVal < maxValue) {
            axisValuesY.add(AxisValue(yVal))
            yVal += gap
        }
    }
}
