/*
 * Callback for adapter item clicks, giving the item, possibly null, and its position.
 */
package com.jaltero.modules

interface OnAdapterItemClickListener<T> {

    fun onItemClick(value: T?, position: Int)
}
