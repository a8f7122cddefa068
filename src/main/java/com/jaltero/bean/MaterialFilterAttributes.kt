/*
 * Mutable holder with defaults for every field, so it can be built with no arguments; values may
 * stay null.
 */
package com.jaltero.bean

class MaterialFilterAttributes(
        var id: Long = 0L,
        var name: String = "",
        var values: List<MaterialFilterAttributesItem>? = null
)
