/*
 * Immutable data class whose fields are all nullable, so each must be null-checked before use.
 */
package com.jaltero.bean

data class MaterialAttributesMapModel(
    val specId: Long?,
    val name: String?,
    val attributes: List<String>?
)
