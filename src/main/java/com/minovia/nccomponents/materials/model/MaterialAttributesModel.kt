/*
 * Holds a spec id and name with its list of attribute strings.
 */
package com.minovia.nccomponents.materials.model

data class MaterialAttributesModel(
        val specId: Long?,
        val name: String?,
        val attributes: List<String>?
)
