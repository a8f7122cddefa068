package com.jaltero.bean

/**
 * A product's price for one customer level (category).
 */
data class CustomerLevelPrice(
        var category: NameItem?,
        var price: Double?
)
