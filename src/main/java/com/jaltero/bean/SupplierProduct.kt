package com.jaltero.bean

/**
 * Both lists default to null, not empty, so callers must check for null.
 */
data class SupplierProduct(var attributes:List<MaterialFilterAttributes>?=null,var items:List<ProductInfo>?=null)
