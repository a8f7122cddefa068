/*
 * Declares navigation hooks for product selection, inventory detail, stock in/out and stock moves,
 * which are implemented elsewhere.
 */
package com.jaltero.inventory.manage.ui

import com.jaltero.inventory.manage.model.ProductInventoryInfo

interface Navigator {
    fun enterProductSelect(type: Int)
    fun closeProductSelect()

    fun enterInventoryDetail()
    fun closeInventoryDetail()

    fun enterInOutStock(productInventoryInfos: List<ProductInventoryInfo>)

    fun enterMoveStock(productInventoryInfo: ProductInventoryInfo)
}
