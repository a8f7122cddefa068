/*
 * Pairs an attribute group with its list of value strings.
 */
package com.minovia.materials.model

data class MaterialAttribute(
        // 	属性组ID
        val specId: Long?,
        // 	属性组名称
        val name: String?,
        // 	属性值
        val attributes: List<String>?)
