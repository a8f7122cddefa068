package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * The product a procedure task makes: code, name, unit (with its ratio to the base unit),
 * pictures and attributes in display order.
 */
data class Product(
        val id: String?,
        val code: String?,
        val name: String?,
        val unit: String?,
        val unitToBaseRatio: BigDecimal?,
        val images: ArrayList<ImageItem>?,
        val itemAttributes: LinkedHashMap<String, String>?
)
