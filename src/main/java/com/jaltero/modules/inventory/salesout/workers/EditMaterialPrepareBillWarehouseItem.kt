/*
 * Row for one warehouse: its inventory stays fixed, while allocation count, batch list and
 * visibility change in place; the batch list starts null, which is not equal to an empty list, and
 * rows start visible.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.modules.inventory.salesout.entities.InventoryInfo
import java.math.BigDecimal

data class EditMaterialPrepareBillWarehouseItem(val inventoryInfo: InventoryInfo, // 库存信息
                                                var allocCount: BigDecimal, // 调拨数量
                                                var batchsAlloc: List<EditMaterialPrepareBillBatchItem>? = null, // 产品主批次列表
                                                var visibility: Boolean = true) // 是否显示当前item
