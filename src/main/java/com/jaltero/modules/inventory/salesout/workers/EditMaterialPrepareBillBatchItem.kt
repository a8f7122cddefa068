/*
 * Row for one batch: its inventory stays fixed, while the count and selected state change in place
 * and also change equals and hashCode.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.modules.inventory.salesout.entities.InventoryInfo
import java.math.BigDecimal

data class EditMaterialPrepareBillBatchItem(val batchInventoryInfo: InventoryInfo, // 批次库存
                                            var batchAllocCount: BigDecimal, // 批次调拨数量
                                            var select: Boolean) // 当前批次是否勾选
