/*
 * Holds one item's descriptive fields, prices, tax rate, sale, purchase and production flags,
 * shelf life and category as read-only values.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

/**
 * Equality and hashing compare every constructor field, including the category.
 */
data class Item(

        val id: String,
        val name: String,
        val type: String,
        val unit: String,
        val price: BigDecimal,
        val cost: BigDecimal,
        val attachment: String,
        val comments: String,
        val code: String,
        val taxRate: BigDecimal,
        val allowSale: Boolean,
        val allowPurchase: Boolean,
        val allowProduction: Boolean,
        val shelfLife: Int,
        val category: Category,
        val punit: String,
        val punitId: Long
)
