/*
 * Holds one order's payment figures in an immutable data class, pairing each order-currency amount
 * with its base-currency counterpart, alongside the order number, currency, pay type and payment
 * list.
 */
package com.minovia.orderprocurement.comm.model

import java.math.BigDecimal

data class PaymentRecordModel(val orderPrice: BigDecimal?, val paidPrice: BigDecimal?, val extraPrice: BigDecimal?, val realPrice: BigDecimal?, val returnPrice: BigDecimal?, val totalPrice: BigDecimal?, val orderNumber: String?, val currency: Int?, val baseCurrencyOrderPrice: BigDecimal?,
                             val baseCurrencyPaidPrice: BigDecimal?, val baseCurrencyRealPrice: BigDecimal?, val baseCurrencyExtraPrice: BigDecimal?, val baseCurrencyReturnPrice: BigDecimal?, val payType: Int?, val payments: List<Payment>?   )
