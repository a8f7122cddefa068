/*
 * Holds a mutable, nullable item id, quantity and previous procedure id.
 */
package com.jaltero.modules.outsourcing.entities

import java.math.BigDecimal

data class OutsourceOutParam(var itemId: String?,
                             var quantity: BigDecimal?,
                             var previousProcedureId: Long?)
