/*
 * Callback contract for a grouped list, in which rows report tip taps, out-button presses with
 * their task lists, and requests to pick a warehouse or batch or to fetch inventory, identified by
 * nullable group and child indices.
 */
package com.jaltero.modules.inventory.interfaces

import android.widget.TextView

import com.jaltero.modules.inventory.entities.CustomTaskBean
import com.jaltero.modules.inventory.entities.Record

import java.math.BigDecimal

interface MaterialPrepareOptListener {
    fun onTipClick(groupIndex: Int?)
    fun onOutBtnClick(groupIndex: Int?, taskLists: List<CustomTaskBean<Record>>?)
    /**
     * Only index is required, and the defaults let callers leave out the child index, quantity,
     * item and polymerize flag.
     */
    fun onSelectWarehouse(
        index: Int?,
        childIndex: Int? = null,
        qualifiedQuantity: BigDecimal? = null,
        item: String? = null,
        isPolymerize: Boolean = false
    )

    fun onSelectBatch(
        index: Int?,
        childIndex: Int?,
        itemId: String?,
        warehouseId: Long?,
        warehouseBinId: Long? = null
    )

    fun fetchInventory(
        rootItemId: String?,
        warehouseId: Long?,
        index: Int?,
        childIndex: Int?,
        textView: TextView,
        warehouseBinId: Long? = null,
        recordId: Long? = null,
        itemId: String? = null
    )
}
