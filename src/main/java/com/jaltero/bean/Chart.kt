package com.jaltero.bean

/**
 * The production chart of one order: the order header and, per bill, how far each procedure got.
 */
data class Chart(
        var order: Order?,
        var bill_processing: List<BillProcessing>?
) {
    data class Order(
            var number: String?,
            var customer_name: String?
    )
}
