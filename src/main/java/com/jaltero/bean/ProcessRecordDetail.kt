package com.jaltero.bean

/**
 * A report in full (GET /api/statistic/processing): what was made, how much of it passed, and on
 * which production order.
 */
data class ProcessRecordDetail(
        var id: Long?,
        var production_number: String?,
        var item_number: String?,
        var item_name: String?,
        var procedure_name: String?,
        var quantity: Double?,
        var qualified_quantity: Double?,
        var unqualified_quantity: Double?,
        var comment: String?,
        var create_time: String?
)
