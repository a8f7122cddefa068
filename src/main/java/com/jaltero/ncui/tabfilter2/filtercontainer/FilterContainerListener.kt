package com.jaltero.ncui.tabfilter2.filtercontainer

/**
 * Told when a FilterContainer closed by itself (a tap outside it), not on the manager's request.
 */
interface FilterContainerListener {
    fun onFilterContainerDismissSelf()
}
