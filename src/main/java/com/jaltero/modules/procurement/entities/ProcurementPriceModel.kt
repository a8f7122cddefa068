/*
 * Carries one item's quantity, price and tax rate, each defaulting to zero when omitted.
 */
package com.jaltero.modules.procurement.entities

import java.math.BigDecimal

class ProcurementPriceModel(val itemId: String?, val quantity: BigDecimal = BigDecimal.ZERO, val price: BigDecimal = BigDecimal.ZERO, val taxRate: BigDecimal = BigDecimal.ZERO)
