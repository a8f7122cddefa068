/*
 * Holds one product's descriptive, pricing, tax, warehouse and inventory-unit data as an immutable
 * value whose equality, hashing and copy cover every field.
 */
package com.jaltero.modules.order.pendingdelivery.entities

/**
 * The paired camelCase and snake_case fields are separate constructor parameters with no link
 * between them, so each must be set on its own.
 */
data class Product(
    val id: String,
    val itemId: String,
    val name: String,
    val unit: String,
    val type: String,
    val category: String,
    val code: String,
    val imageUrl: String,
    val comments: String,
    val attributes: Map<String, String>,
    val costPrice: Double,
    val cost_price: Double,
    val price: Double,
    val shelfLife: Int,
    val taxRate: Double,
    val tax_rate: Double,
    val defectiveRate: Double,
    val default_warehouse: Warehouse,
    val defaultWarehouse: Warehouse,
    val hasProcurementInspection: Boolean,
    val allowProduction: Int,
    val allowPurchase: Int,
    val allowSale: Double,
    val inventoryUnit: InventoryUnit
)
