/*
 * Bundles one procurement detail entity with its product and extra-price lists and its money
 * totals.
 */
package com.jaltero.modules.procurement.entities

/**
 * Totals come as three string sets, plain, should-prefixed and base-prefixed, each holding tax,
 * total and unpaid amounts; they default to empty strings and both flags to false.
 */
data class ProcurementDetailData(
    var procurementDetail: ProcurementDetailEntity,
    var products: List<ProcurementProductData>,
    var extraPrices: List<ExtraPriceData>,
    var hasCurrencyPrice: Boolean = false,
    var hasShouldPrice: Boolean = false,
    var totalTaxMoney: String = "",
    var totalPrice: String = "",
    var unpaidPrice: String = "",
    var shouldTotalTaxMoney: String = "",
    var shouldTotalPrice: String = "",
    var shouldUnpaidPrice: String = "",
    var baseTotalTaxMoney: String = "",
    var baseTotalPrice: String = "",
    var baseUnpaidPrice: String = ""
)
