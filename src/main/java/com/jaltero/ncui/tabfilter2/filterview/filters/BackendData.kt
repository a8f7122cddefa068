package com.jaltero.ncui.tabfilter2.filterview.filters

/**
 * Holds the selection state of an item and of its second-level items inside the widget.
 */
internal data class BackendData(var selected: Boolean = false, var secondLevelSelected : MutableList<Boolean>)
