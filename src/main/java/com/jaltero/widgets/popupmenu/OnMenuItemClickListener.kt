package com.jaltero.widgets.popupmenu

interface OnMenuItemClickListener {
    /**
     * position is the place of the item in the order the items were added.
     */
    fun onMenuItemClick(position: Int)
}
