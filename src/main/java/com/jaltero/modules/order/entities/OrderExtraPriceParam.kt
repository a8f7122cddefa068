/*
 * The nullable name and price of an extra charge, both defaulting to null.
 */
package com.jaltero.modules.order.entities

import java.math.BigDecimal

data class OrderExtraPriceParam(
        var name: String? = null,//费用项名称
        var price: BigDecimal? = null//价格
)
