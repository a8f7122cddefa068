/*
 * Immutable record of one product's catalog details, prices, tax and defect rates and Int
 * permission flags, together with its required inventory unit and an optional purchase unit.
 */
package com.jaltero.modules.order.pendingreceive.entities

/**
 * Callers must handle a null purchaseUnit, and defaultWarehouse is typed Any, so reading it as a
 * specific type needs a cast.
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
    val price: Double,
    val shelfLife: Int,
    val taxRate: Double,
    val defectiveRate: Double,
    val defaultWarehouse: Any,
    val hasProcurementInspection: Boolean,
    val allowProduction: Int,
    val allowPurchase: Int,
    val allowSale: Int,
    val inventoryUnit: InventoryUnit,
    val purchaseUnit: PurchaseUnit?
)
