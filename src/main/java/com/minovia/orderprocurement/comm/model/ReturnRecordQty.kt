package com.minovia.orderprocurement.comm.model

import java.math.BigDecimal

/**
 * product alone is var and can be reassigned after construction; other fields change only through
 * copy().
 */
data class ReturnRecordQty(
    /**
     * 退回产品, 与本地库的品名对应.
     */
    var product: RecordProduct?,
    val itemId: String?,
    /**
     * 退回流程表记录的ID, xxx_return_table.id. 注意是整个退货表的记录个数,与 batch 批次号无关
     */
    val recordId: Long?,
    /**
     * 库存退回数量
     */
    val inventoryQuantity: BigDecimal?,
    /**
     * 本来退回数量
     */
    val quantity: BigDecimal?
)
