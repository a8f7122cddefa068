/*
 * Pairs an item id with a BigDecimal quantity, and either may be null.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class AllocateParameter(
        val itemId: String?,
        val quantity: BigDecimal?
)
