package com.jaltero.modules.inventory.salesout.entities

import java.math.BigDecimal

/**
 * One sale-out task of the task view: a product with its stock and the order records that want
 * it. count is the sum of the records' quantities, worked out after loading.
 */
data class Task(
    private val item: Product,
    var inventory: Inventory,
    val records: List<Record>,
    var count: BigDecimal = BigDecimal(0.0)
) {
    fun getItem(): Product = item
}
