/*
 * Callback that stores each string it receives as detailData's unpaidPrice, replacing the previous
 * value.
 */
package com.jaltero.modules.order.workers

import com.jaltero.modules.order.entities.OrderDetailData

internal class UnpaidPriceSetter(private val detailData: OrderDetailData) :
    (String) -> Unit {
    override fun invoke(it: String) {
        detailData.unpaidPrice = it
    }
}
