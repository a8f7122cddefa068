/*
 * Pairs a nullable list of material list items with a nullable attribute list.
 */
package com.minovia.materials.model

data class MaterialListModel(
    val list:List<MaterialListItemModel>?,
    val attributes:List<MaterialAttribute>?,
)
