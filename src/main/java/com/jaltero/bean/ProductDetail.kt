package com.jaltero.bean

/**
 * A product's detail: its attributes with the values each may take, in the server's order.
 */
data class ProductDetail(
        var attributes: LinkedHashMap<String, List<String>>?
)
