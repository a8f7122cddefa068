/*
 * Groups a material prepare bill's product entries under a single warehouse.
 */
package com.jaltero.modules.inventory.salesout.workers

import com.jaltero.modules.inventory.salesout.entities.Warehouse

data class MaterialPrepareBillItem(
    val warehouse: Warehouse,
    val productList: List<MaterialPrepareBillProductItem>
)
