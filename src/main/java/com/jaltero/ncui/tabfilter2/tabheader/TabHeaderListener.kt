package com.jaltero.ncui.tabfilter2.tabheader

/**
 * Told which tab of a TabHeader was tapped.
 */
interface TabHeaderListener {
    fun onClickTab(pos: Int)
}
