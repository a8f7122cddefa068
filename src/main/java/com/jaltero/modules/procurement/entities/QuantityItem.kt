/*
 * Pairs a root item id with a quantity that may be null.
 */
package com.jaltero.modules.procurement.entities

import java.math.BigDecimal

class QuantityItem constructor(
        var rootItemId: String,
        var quantity: BigDecimal?)
