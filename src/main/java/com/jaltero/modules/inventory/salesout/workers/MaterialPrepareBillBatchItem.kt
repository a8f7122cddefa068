/*
 * Pairs one batch's inventory record with the quantity allocated from that batch.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.modules.inventory.salesout.entities.InventoryInfo
import java.math.BigDecimal

data class MaterialPrepareBillBatchItem(
    val batchInventoryInfo: InventoryInfo,
    val batchAllocCount: BigDecimal
)
