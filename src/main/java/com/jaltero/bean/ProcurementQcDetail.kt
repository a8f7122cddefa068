package com.jaltero.bean

import java.math.BigDecimal

/**
 * One procurement record waiting for incoming QC (GET /api/procurement_qc/record/{id}): the
 * ordered quantity and how much of it is already qualified, unqualified or returned, the QC items
 * a failure can be put down to, and who stocked it in when.
 */
data class ProcurementQcDetail(
        var recordId: Long? = null,
        var supplierName: String? = null,
        var orderNumber: String? = null,
        var item: Item? = null,
        var comments: String? = null,
        var quantity: BigDecimal? = null,
        var qualified: BigDecimal? = null,
        var unqualified: BigDecimal? = null,
        var returning: BigDecimal? = null,
        var qcItems: List<String>? = null,
        var stockStaffName: String? = null,
        var stockTime: String? = null
)
