package com.jaltero.bean

/**
 * One procedure report of the signed-in staff (GET /api/statistic/processings); id is the
 * processingId its detail is asked by.
 */
data class ProcessRecordItem(
        var id: Long?,
        var item_number: String?,
        var item_name: String?,
        var procedure_name: String?,
        var quantity: Double?,
        var create_time: String?
)
