/*
 * Holds a first-level value with optional checkable second-level items and flags for forbidding,
 * selecting and selection.
 */
package com.jaltero.ncui.tabfilter2.filterview.filters

import com.jaltero.ncui.adapters.CheckableData

data class FirstLevelItem<F, S>(
    var first: F,
    val secondLevelItems: List<CheckableData<S>>?,
    val forbidSecondLevel: Boolean = false,
    var selectFirstLevel: Boolean = false,
    var selected: Boolean = false
)
