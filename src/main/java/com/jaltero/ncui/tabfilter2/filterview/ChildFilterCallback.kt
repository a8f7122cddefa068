package com.jaltero.ncui.tabfilter2.filterview

/**
 * Lets the owner of a child filter react when that filter's condition is cleared or confirmed.
 */
interface ChildFilterCallback {
    /**
     * Called when the condition of the child filter is cleared.
     *
     * @param childFilter The child filter that corresponds to this callback
     */
    fun onClearCondition(childFilter: ChildFilter)

    /**
     * Called when the condition of the child filter is confirmed.
     *
     * @param childFilter The child filter that corresponds to this callback.
     */
    fun onConfirmCondition(childFilter: ChildFilter)
}
