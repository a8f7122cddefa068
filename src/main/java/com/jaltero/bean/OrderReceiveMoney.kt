package com.jaltero.bean

/**
 * Money received (or paid) against an order: the order total, what has been paid so far, and each
 * payment. All amounts are in the order's currency except baseCurrencyPayment.
 */
data class OrderReceiveMoney(
        var currency: Int?,
        var order_price: Double?,
        var paid_price: Double?,
        var payType: Int?,
        var payments: List<Payment>?
) {
    data class Payment(
            var payment_number: String?,
            var payment_date: String?,
            var state_desc: String?,
            var bank_account: BankAccount?,
            var payment_money: Double?,
            var baseCurrencyPayment: Double?
    )

    data class BankAccount(var bank_name: String?)
}
