/*
 * Holds one product line of an order detail: the product entity, three flags, and nullable string
 * prices, totals and tax amounts in the functional, order and base currencies, plus delivered
 * quantities.
 */
package com.jaltero.modules.order.entities

/**
 * Only product lacks a default, so an instance can be built from the product alone, with every
 * amount null until assigned; as a data class, equality and copy cover all fields.
 */
data class OrderDetailProductData(
        var product: OrderDetailProductEntity,
        var hasMultiCurrency: Boolean = false,
        var hasBasePrice: Boolean = false,
        var hasReturn: Boolean = false,
        //本位币的含税价格
        var currencyTaxPrice: String? = null,
        //本位币的含税总价格
        var currencyTotalTaxPrice: String? = null,
        //本位币的无税价格
        var currencyNoTaxPrice: String? = null,
        //本位币的无税总价格
        var currencyTotalNoTaxPrice: String? = null,
        //本位币的总税金
        var currencyTotalTaxMoney: String? = null,
        //订单币的含税价格
        var taxPrice: String? = null,
        //订单币的含税总价格
        var totalTaxPrice: String? = null,
        //订单币的无税价格
        var noTaxPrice: String? = null,
        //订单币的无税总价格
        var totalNoTaxPrice: String? = null,
        //订单币的总税金
        var totalTaxMoney: String? = null,
        //基础币的含税价格
        var baseTaxPrice: String? = null,
        //基础币的含税总价格
        var baseTotalTaxPrice: String? = null,
        //基础币的无税价格
        var baseNoTaxPrice: String? = null,
        //基础币的无税总价格
        var baseTotalNoTaxPrice: String? = null,
        //基础币的总税金
        var baseTotalTaxMoney: String? = null,
        //已发货数量
        var deliveryQuantity: String? = null,
        //已发货数量(基础数量)
        var baseDeliveryQuantity: String? = null
)
