/*
 * Pairs one first-level value with an optional list of second-level values.
 */
package com.jaltero.ncui.tabfilter

data class DoubleListFilterResult<F, S>(val firstLevel:F, val secondLevels: List<S>?)
