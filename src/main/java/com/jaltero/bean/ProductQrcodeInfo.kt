package com.jaltero.bean

import com.jaltero.inventory.manage.model.StockBatchItem
import com.jaltero.ncoutsourcing.bean.ItemNameId
import java.io.Serializable

/**
 * What a product QR code leads to: the product, its batch and warehouses, the bill, order and
 * procurement order it came through, and per procedure what was processed and inspected.
 * processingsMap is keyed by procedure id, qcPlansMap by processing id (both as strings).
 */
data class ProductQrcodeInfo(
        var item: Item?,
        var sn: String?,
        var billNumber: String?,
        var bill: Bill?,
        var order: Order?,
        var procurement_order: Order?,
        var procedures: List<ItemNameId>?,
        var processingsMap: Map<String, List<ProcessingItem>>?,
        var qcPlansMap: Map<String, QcItem>?,
        var warehouses: List<Warehouse>?,
        var stockBatch: StockBatchItem?,
        var procurementQCExecution: List<IndexProcurementQc>?
) {
    data class Order(
            var number: String?,
            var create_time: String?,
            var customer_name: String?,
            var dead_line: String?,
            var sales: Staff?,
            var delivery_address: StockAddress?
    )

    /**
     * A processing (or, with isRepair 1, a repair) reported on the product.
     */
    data class ProcessingItem(
            var processingId: Long?,
            var staff: String?,
            var createTime: String?,
            var comments: String?,
            @get:JvmName("getIsRepair") var isRepair: Int
    )

    /**
     * The inspection of a processing; failedQCItems lists the check items it failed.
     */
    data class QcItem(
            var staff: String?,
            var createTime: String?,
            var comments: String?,
            var failedQCItems: List<String>?
    ) : Serializable
}
