package com.jaltero.bean

/**
 * One variant (attribute combination) of a product detail. price -1 means no price is set; a
 * blank tax_rate falls back to system_tax_rate. album entries are image urls, or maps with type,
 * url and name.
 */
data class ProductDetailItem(
        var name: String?,
        var code: String?,
        var category: String?,
        var imageUrl: String?,
        var comments: String?,
        var price: Double?,
        var tax_rate: String?,
        var system_tax_rate: Double?,
        var album: List<Any>?,
        var blueprint: List<AttachInfo>?,
        var customerLevelPrice: List<CustomerLevelPrice>?,
        var customerPrice: List<CustomerPriceItem>?
)
