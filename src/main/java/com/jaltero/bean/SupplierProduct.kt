package com.jaltero.bean

/**
 * One page of products with the filter groups offered for them; items defaults to null, not
 * empty, so callers must check for null.
 */
data class SupplierProduct(var attrs: MutableList<MaterialFilterAttributes> = mutableListOf(), var items: List<ProductInfo>? = null)
