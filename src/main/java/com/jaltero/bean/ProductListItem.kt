package com.jaltero.bean

/**
 * A product of the product list. A price below 0 means the price is not set.
 */
data class ProductListItem(
        var id: String?,
        var name: String?,
        var category: String?,
        var imageUrl: String?,
        var price: Double?
)
