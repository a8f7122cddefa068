/*
 * Mutable product record; every field is nullable except tax_rate, a required BigDecimal.
 */
package com.jaltero.bean

import java.math.BigDecimal
import java.util.LinkedHashMap

data class ProductInfo(
    var id: String?,
    var name: String?,
    var code: String?,
    var category: String?,
    var attributes: LinkedHashMap<String, String>?,
    var tax_rate: BigDecimal,
    var unit: String?
)
