/*
 * Describes a product with its cost and sale price, inspection flag, default warehouse and
 * optional attribute map.
 */
package com.jaltero.modules.inventory.salesout.entities

/**
 * A plain class, not a data class, so equality is by reference; attributes may be null.
 */
class Product(
    val id: String,
    val rootItemId: String,
    val name: String,
    val unit: String,
    val type: String,
    val category: String,
    val code: String,
    val costPrice: Float,
    val hasProcurementInspection: Boolean,
    val price: Float,
    val attributes: LinkedHashMap<String, String>?,
    val imageUrl: String,
    val defaultWarehouse: DefaultWarehouse,
    val comments: String
)
