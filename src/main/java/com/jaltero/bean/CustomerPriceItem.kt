package com.jaltero.bean

/**
 * A product's special price for one customer.
 */
data class CustomerPriceItem(
        var customer: NameItem?,
        var price: Double?
)
