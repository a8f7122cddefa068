/*
 * Mutable record of a customer's identity, contact details, region names, tax and invoicing
 * fields, with a nested category that carries a discount.
 */
package com.jaltero.modules.inventory.entities

import com.jaltero.bean.NameItem
import java.math.BigDecimal

class CustomerItemKt {
    var id: Long? = null
    /**
     * type, active and currency are Int codes that default to 0 rather than null, unlike the other
     * fields.
     */
    var type = 0
    var active = 0
    var code: String? = null
    var name: String? = null
    var contacts: String? = null
    var phone: String? = null
    var category: CustomerCategory? = null
    var fax: String? = null
    var address: String? = null
    var email: String? = null
    var mobile: String? = null
    var province: NameItem? = null
    var city: NameItem? = null
    var district: NameItem? = null
    var country: NameItem? = null
    var comments: String? = null
    var currency = 0
    var procurement_tax_rate: BigDecimal? = null
    var tax_num: String? = null
    var account_name: String? = null
    var invoice: String? = null

    /**
     * The category's discount is a BigDecimal, and system_default is a nullable Boolean.
     */
    class CustomerCategory {
        var id: Long? = null
        var name: String? = null
        var discount: BigDecimal? = null
        var system_default: Boolean? = null
    }
}
