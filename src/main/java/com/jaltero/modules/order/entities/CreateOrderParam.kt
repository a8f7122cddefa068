package com.jaltero.modules.order.entities

import com.jaltero.bean.AttachInfo
import java.math.BigDecimal

/**
 * The body posted to create an order (/api/order/v2/create). Null fields are left out of the
 * JSON; a deadLine per product replaces the order's when hasMoreDeadLine is 1.
 */
class CreateOrderParam {
    var orderNumber: String? = null
    var customerId: Long? = null
    var customerOrderNumber: String? = null
    var invoiceType: Int = 0
    var hasSpecialPrice: Int = 0
    var specialPrice: BigDecimal? = null
    var hasMoreDeadLine: Int = 0
    var deadLine: String? = null
    var customerRequestDeadLine: String? = null
    var payConditionId: Long? = null
    var salesStaffId: Long? = null
    var customerAddressId: Long? = null
    var comment: String? = null
    var approvalProcessId: Long? = null
    var products: List<EditOrderProductParam>? = null
    var extraPrice: List<OrderExtraPriceParam>? = null
    var attachFiles: List<AttachInfo>? = null
}
