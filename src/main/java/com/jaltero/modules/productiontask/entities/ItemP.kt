/*
 * Immutable value holding one item's catalog data, with equals, hashCode and copy generated from
 * every constructor field.
 */
package com.jaltero.modules.productiontask.entities

import java.util.LinkedHashMap

/**
 * Declaring itemAttribute as LinkedHashMap keeps its entries in a predictable iteration order.
 */
data class ItemP(
    val id: String,
    val name: String,
    val type: String,
    val unit: String,
    val price: Double,
    val cost: Double,
    val attachment: String,
    val comments: String,
    val image: Image,
    val code: String,
    val taxRate: Double,
    val allowSale: Boolean,
    val allowPurchase: Boolean,
    val allowProduction: Boolean,
    val shelfLife: Int,
    val categoryP: CategoryP,
    val itemAttribute: LinkedHashMap<String, String>,
    val punit: String,
    val punitId: Int
)
