/*
 * Holds a category's id and name. Both are nullable, and the id is a string.
 */
package com.minovia.materials.model

data class MaterialCategory(
        val id: String?,
        val name: String?
)
