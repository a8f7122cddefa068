/*
 * Holds a row's id, head flag, expanded state and child rows.
 */
package com.jaltero.ncui.stickHeadView

abstract class AbsStickHeadBean<T> {
    abstract val onlyId: Int
    val isHeadStick: Boolean get() = isHead
    var isHead: Boolean = false
    var isExpand: Boolean = false
    var subList = arrayListOf<T>()
}
