package com.minovia.orderprocurement.base

import java.math.BigDecimal

/**
 * Specially used for processing final calculations calculated by multiple currencies
 */
interface ICurrencyTotalPrice {
    /**
     * Get sum value of foreign currency
     */
    fun getForeignCurrencyPrice(): BigDecimal
}
