/*
 * An extra charge as plain strings: name, amount and currency type, each defaulting to empty.
 */
package com.jaltero.modules.order.entities

data class OrderExtraPriceData(
        var name: String = "",//费用项名称
        var price: String = "",//金额
        var currencyType: String = ""//币种类型
)
