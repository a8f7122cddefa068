/*
 * Holds the mutable state of one child row in an item stock-count detail list. The row wraps a
 * generic content entity. Quantities, batches, warehouses and inventory records are kept as
 * separate qualified and unqualified pairs.
 */
package com.jaltero.modules.inventory.entities

import com.jaltero.bean.ItemFetchInventoryInfo
import com.jaltero.bean.Warehouse

import java.math.BigDecimal

/**
 * 物品盘点详情，子布局的数据解析
 */
class TaskChildBean<C> {

    /**
     * 是否按过 合格 不合格，按了就不能再按了
     */
    var showBtn = false

    /**
     * 这个子项的内容实体
     */
    var soreData: C? = null
    var batchItem: CustomStockBatchItem? = null

    /**
     * 当前子item 是第几个
     */
    var childIndex = 0
    var qualifiedBatch : CustomStockBatchItem? = null
    var unQualifiedBatch : CustomStockBatchItem? = null

    /**
     * These start at BigDecimal.ZERO rather than null, so they can be read or summed before
     * assignment, unlike the nullable per-count quantities below.
     */
    var warehouseQualifiedQty : BigDecimal = BigDecimal.ZERO
    var warehouseUnQualifiedQty : BigDecimal = BigDecimal.ZERO

    /**
     * 该物品在本次的合格数量
     */
    var qualifiedQuantity: BigDecimal? = null

    /**
     * 该物品在本次的不合格数量
     */
    var unQualifiedQuantity: BigDecimal? = null

    /**
     * 该物品在该库房下的合格数量
     */
    var itemQualifiedInventory : ItemFetchInventoryInfo ? = null

    /**
     * 该物品在该库房下的不合格数量
     */
    var itemUnqualifiedInventory : ItemFetchInventoryInfo ? = null

    var qualifiedWarehouse: Warehouse? = null

    var unQualifiedWarehouse: Warehouse? = null

    /**
     * Nullable Double, unlike the BigDecimal quantities, so it must be converted before being
     * combined with them.
     */
    var scanQuantity: Double? = null

    /**
     * Defaults to true for a new row.
     */
    var qualified = true

    /**
     * Starts empty rather than null, and putting a repeated Long key replaces the earlier amount.
     */
    var inventoryNumbers: HashMap<Long, BigDecimal> = HashMap()
}
