/*
 * Pairs an item id with an optional quantity, both carried as plain values.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class ByOrderParameter(
    val itemId: String,
    val quantity: BigDecimal?
)
