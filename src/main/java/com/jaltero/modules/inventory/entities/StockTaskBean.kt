/*
 * Mutable holder for ret, errorMsg, recordsTotal and a DataBean payload, all starting empty, false
 * or zero.
 */
package com.jaltero.modules.inventory.entities

class StockTaskBean {
    var recordsTotal = 0
    var errorMsg: String? = null
    var ret = false
    var data: DataBean? = null
}
