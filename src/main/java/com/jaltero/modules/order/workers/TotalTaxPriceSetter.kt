/*
 * Callback that writes each string it receives into productData's totalTaxPrice, replacing the
 * earlier value.
 */
package com.jaltero.modules.order.workers

import com.jaltero.modules.order.entities.OrderDetailProductData

internal class TotalTaxPriceSetter(private val productData: OrderDetailProductData) :
    (String) -> Unit {
    override fun invoke(it: String) {
        productData.totalTaxPrice = it
    }
}
