package com.jaltero.bean

/**
 * A product's detail: its attributes with the values each may take, in the server's order, and
 * its variants keyed by the chosen attribute values.
 */
data class ProductDetail(
        var attributes: LinkedHashMap<String, List<String>>?,
        var items: Map<String, ProductDetailItem>?
)
