/*
 * Immutable pair of qualified and unqualified stock quantities, both non-null BigDecimal values.
 */
package com.jaltero.modules.inventory.entities

import java.math.BigDecimal

data class FetchInventoryBean (
        val qualified_quantity: BigDecimal,
        val unqualified_quantity: BigDecimal
)
