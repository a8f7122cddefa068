package com.jaltero.bean

/**
 * One page of the customer product catalogue: the products, and every filter attribute with the
 * values it takes.
 */
class CustomerProduct(
        var attributes: Map<String, List<String>>?,
        var items: MutableList<ProductListItem>?
)
