/*
 * Mutable holder for one item's name, code, unit, attributes, cost price, inventory and tax rate,
 * with no logic of its own.
 */
package com.jaltero.modules.procurement.entities

import java.math.BigDecimal

class TaxRateAndPriceBean {
    var id: String? = null
    var name: String? = null
    var comments: String?=null
    var category: String?=null
    var allowProduction:Int=0
    var defectiveRate:Int=0
    var code: String? = null
    var unit: String? = null
    var imageUrl: String? = null
    var product_unit: Any? = null
    var attributes: HashMap<String, String>? = null
    /**
     * Starts at zero rather than null.
     */
    var cost_price: BigDecimal? = BigDecimal(0)
    var inventory: Int? = 0
    var tax_rate: Double? = null

}
