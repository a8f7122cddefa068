package com.jaltero.bean

/**
 * The order part of an order's delivery records: its status and where and to whom it is shipped.
 */
class RecordOrder {
    var orderStatus: Int? = null
    var customerName: String? = null
    var customerAddress: String? = null
    var customerContacts: String? = null
    var customerPhone: String? = null
}
