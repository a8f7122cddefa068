/*
 * Holds one first-level value, its optional checkable second-level entries, and three flags that
 * are false unless given.
 */
package com.jaltero.ncui.tabfilter

import com.jaltero.ncui.adapters.CheckableData

data class FirstLevelItem<F, S>(
    var first: F,
    val secondLevelItems: List<CheckableData<S>>?,
    val forbidSecondLevel: Boolean = false,
    var selectFirstLevel: Boolean = false,
    var selected: Boolean = false
)
