/*
 * Mutable pairing of a root item id with a quantity, both nullable.
 */
package com.minovia.orderprocurement.procurement.model

import java.math.BigDecimal

class QuantityItem(
    var rootItemId: String?,
    var quantity:BigDecimal?
)
