/*
 * Callback that stores each string it receives as productData's taxPrice, replacing the previous
 * value.
 */
package com.jaltero.modules.order.workers

import com.jaltero.modules.order.entities.OrderDetailProductData

internal class TaxPriceSetter(private val productData: OrderDetailProductData) :
    (String) -> Unit {
    override fun invoke(it: String) {
        productData.taxPrice = it
    }
}
