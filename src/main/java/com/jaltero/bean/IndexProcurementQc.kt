package com.jaltero.bean

/**
 * A procurement QC done on a product: type 0 qualified, 1 unqualified, 2 returned.
 */
data class IndexProcurementQc(
        var type: Int,
        var staff: Staff?,
        var create_time: String?
)
