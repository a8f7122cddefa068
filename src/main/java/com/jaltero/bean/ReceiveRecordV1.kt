package com.jaltero.bean

import java.math.BigDecimal

/**
 * The receiving state of a procurement order: what is still to receive, the receive records and
 * the abandoned ones. Products are given once in products, keyed by item id.
 */
data class ReceiveRecordV1(
        var order: Order?,
        var products: Map<String, RecordProduct>?,
        var toReceive: List<ToReceive>?,
        var receiveRecords: List<ReceiveRecord>?,
        var abandonRecords: List<AbandonRecord>?
) {
    data class Order(
            var customerAddress: String?,
            var customerContacts: String?,
            var customerPhone: String?
    )

    /**
     * A product line with its purchased quantity and the quantity already asked to receive.
     */
    data class ToReceive(
            var itemId: String?,
            var orderProductId: Long?,
            var quantity: BigDecimal?,
            var receiveQuantity: BigDecimal?
    )

    /**
     * One receive application; finished is 1 once it has gone into stock.
     */
    data class ReceiveRecord(
            var inventoryBatchId: Long?,
            var receiveNumber: String?,
            var receiveTime: String?,
            var comment: String?,
            var finished: Int?,
            var inventories: List<RecordInventory>?
    )

    data class AbandonRecord(
            var inventoryBatchId: Long?,
            var receiveNumber: String?,
            var receiveTime: String?,
            var deleteReason: String?,
            var inventories: List<RecordInventory>?
    )

    /**
     * A product of a receive record: asked, put into stock, and of that what QC checked and how it
     * came out.
     */
    data class RecordInventory(
            var itemId: String?,
            var quantity: BigDecimal?,
            var receiveQuantity: BigDecimal?,
            var checkQuantity: BigDecimal?,
            var qualifiedQuantity: BigDecimal?,
            var unqualifiedQuantity: BigDecimal?,
            var returnQuantity: BigDecimal?
    )
}
