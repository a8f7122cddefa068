/*
 * Bundles inventory rows with attribute, spec, category and material-type lists; any of them may
 * be null.
 */
package com.jaltero.inventory.manage.model

data class ProductInventoryData(
    val inventoryList: List<ProductInventoryInfo>?,
    val attributes: List<String>?,
    val specsMap: Map<String, List<String>>?,
    val categories: List<CategoryInfo>?,
    val materialTypes: List<MaterialTypeInfo>?
)
