/*
 * Pairs one procurement detail product with amounts kept as strings defaulting to empty, in plain,
 * should and base variants.
 */
package com.jaltero.modules.procurement.entities

/**
 * All properties are mutable; both flags default to false.
 */
data class ProcurementProductData(
    var product: ProcurementDetailProductEntity,
    var hasCurrencyPrice: Boolean = false,
    var hasShouldPrice: Boolean = false,
    var taxMoney: String = "",
    var price: String = "",
    var shouldTaxMoney: String = "",
    var shouldPrice: String = "",
    var totalPrice: String = "",
    var shouldTotalPrice: String = "",
    var baseTaxMoney: String = "",
    var basePrice: String = "",
    var baseTotalPrice: String = ""
)
