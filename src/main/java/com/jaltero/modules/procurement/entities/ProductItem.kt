/*
 * Mutable line item where every field defaults to null except taxRate, which defaults to 0.0.
 */
package com.jaltero.modules.procurement.entities

data class ProductItem(var itemId: String? = null, var quantity: Double? = null, var price: Double? = null,
    var comment: String? = null,  var discount : Double? = null, var taxRate: Double = 0.0, var deadLine: String? = null)
