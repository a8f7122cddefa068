/*
 * Mutable holder naming a stock batch by id and number, with a quantity that starts at zero.
 */
package com.jaltero.modules.inventory.entities

class StockBatchParam {
    var stockBatchId: Long? = null
    var stockBatchNumber: String? = null
    var quantity: Double = 0.0
}
