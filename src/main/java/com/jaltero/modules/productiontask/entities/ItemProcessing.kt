/*
 * Links an ItemP to its production tasks; planQty and productTaskList are nullable.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

data class ItemProcessing (
    val planQty: BigDecimal?,
    val item: ItemP,
    val productTaskList: List<ProductTask>?
)
