/*
 * Immutable pair of a nullable key and a nullable string list.
 */
package com.minovia.materials.parambean

data class AttributeParam(
        val key: Long?,
        val value: MutableList<String>?
)
