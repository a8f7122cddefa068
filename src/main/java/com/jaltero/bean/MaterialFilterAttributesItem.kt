/*
 * Mutable id/name pair, both nullable and null by default, forming the entries of
 * MaterialFilterAttributes.values.
 */
package com.jaltero.bean

class MaterialFilterAttributesItem(
        var id: Long? = null,
        var name: String? = null
)
