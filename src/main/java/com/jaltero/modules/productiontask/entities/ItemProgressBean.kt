/*
 * Same shape as ItemProcessing, but it uses Item and has only non-null fields.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

data class ItemProgressBean (
    val planQty: BigDecimal,
    val item: Item,
    val productTaskList: List<ProductTask>
)
