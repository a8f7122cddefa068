/*
 * A category record from the category list endpoint, where bottomCategories nests more records of
 * the same type, forming a tree.
 */
package com.minovia.nccomponents.materials.model

import com.minovia.nccomponents.model.CPIdNameModel

data class CPMaterialCategoryModel(
        val id: Long?,
        val name: String?,
        val code: String?,
        val parentId: Long?,
        val parentCategory: CPIdNameModel?,
        val specGroupId: Long?,
        val specGroup: CPIdNameModel?,
        val bottomCategories: List<CPMaterialCategoryModel>?
)
