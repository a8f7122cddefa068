package com.jaltero.bean

import java.math.BigDecimal

/**
 * One record of a procurement QC: type 0 an update, 1 unqualified, 2 returned. A record can be
 * deleted only while nothing of it has been received (receiving_quantity 0).
 */
data class ProcurementQcHistory(
        var id: Long?,
        var staff: Staff?,
        var create_time: String?,
        var type: Int?,
        var quantity: BigDecimal?,
        var receiving_quantity: Double?,
        var failed_qc_items: List<String>?,
        var comments: String?,
        var attachment: List<AttachInfo>?
)
