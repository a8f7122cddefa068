/*
 * Pairs a product with its warehouse inventory, needed count and allocated count, plus optional
 * batch allocations and a flag.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.modules.inventory.salesout.entities.Product
import java.math.BigDecimal

/**
 * Only allocCount, batchsAlloc and mark can change after construction, and data-class equality
 * includes them.
 */
data class MaterialPrepareBillProductItem(
    val product: Product,
    val warehouseInventory: BigDecimal,
    val needCount: BigDecimal,
    var allocCount: BigDecimal,
    var batchsAlloc: List<MaterialPrepareBillBatchItem>? = null,

    var mark: Boolean = false
)
