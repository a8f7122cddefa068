/*
 * Mutable, all-nullable record of an item ID, quantity and previous procedure ID.
 */
package com.jaltero.ncoutsourcing.module.entities

import java.math.BigDecimal

data class OutsourceOutParam(
        var itemId: String?,
        var quantity: BigDecimal?,
        var previousProcedureId: Long?
)
