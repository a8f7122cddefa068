/*
 * Callback that writes each string it receives into productData's baseTotalNoTaxPrice, replacing
 * the earlier value.
 */
package com.jaltero.modules.order.workers

import com.jaltero.modules.order.entities.OrderDetailProductData

internal class BaseTotalNoTaxPriceSetter(
    private val productData: OrderDetailProductData
) : (String) -> Unit {
    override fun invoke(it: String) {
        productData.baseTotalNoTaxPrice = it
    }
}
