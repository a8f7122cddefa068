package com.jaltero.bean

/**
 * A procurement order waiting for QC, with one record per product to inspect.
 */
data class ProcurementQcItem(
        val supplierName: String?,
        val orderNumber: String?,
        val createTime: String?,
        val qcRecords: List<ProcurementQcRecord>
)
