/*
 * Holds one row of a material list; only type and status have defaults, both zero.
 */
package com.minovia.materials.model

data class MaterialListItemModel(
    val itemId: String?,
    val rootItemId: String?,
    val code: String?,
    val name: String?,
    val unit: String?,
    val type: Int = 0,
    val imageUrl: String?,
    val categoryName: String?,
    val attributes: List<MaterialValueAttribute>?,
    val status: Int = 0
)
