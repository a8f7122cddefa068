package com.jaltero.modules.order.entities

import java.math.BigDecimal

/**
 * One product line of a modified order, as the "products" JSON of /api/order/modifyOrder.
 * id is the order line's id (null for a line added while editing).
 */
class EditOrderProductParam {
    var id: Long? = null
    var itemId: String? = null
    var comment: String? = null
    var price: BigDecimal? = null
    var quantity: BigDecimal? = null
    var taxRate: BigDecimal? = null
    var discount: BigDecimal? = null
    var deadLine: String? = null
    var customerRequestDeadLine: String? = null
    var useSaleUnit: Int = 0
    var saleUnitId: Long? = null
    var saleUnitName: String? = null
    var baseUnitQuantity: BigDecimal? = null
    var saleUnitQuantity: BigDecimal? = null
}
