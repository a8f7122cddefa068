/*
 * Holds one sales-return line: item, qualified and unqualified quantities, their warehouses, batch
 * number, record and stock-batch ids.
 */
package com.jaltero.modules.inventory.entities

class SalesReturnItem {
    var item_id: String? = null
    var unqualified_warehouse_id: Long? = null
    var qualified_warehouse_id: Long ? = null
    var qualified_number: Double? = null
    var unqualified_number: Double? = null
    var batchNumber: String? = null
    var recordId: Long? = null
    var stockBatchId: Long? = null
}
