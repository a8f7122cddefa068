package com.jaltero.modules.order.entities

/**
 * An order's detail with its amounts turned into display text. The money texts carry the order's
 * currency sign; with multi-currency on they are filled in once the currency list has arrived.
 */
class OrderDetailData(
        val order: OrderDetailEntity,
        val products: List<OrderDetailProductData>,
        val extraPrices: List<OrderExtraPriceData>
) {
    var hasMultiCurrency = false
    var totalPrice: String? = null//订单金额
    var paidPrice: String? = null//已付款
    var unpaidPrice: String? = null//未付款
    var deliveryPrice: String? = null//已发货金额
}
