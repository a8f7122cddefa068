package com.jaltero.bean

/**
 * The signed-in staff's month (GET /api/statistic/staff/processing): the totals of the month and
 * one page of its reports.
 */
data class MyMonthRecord(
        var total_quantity: Double?,
        var qualified_quantity: Double?,
        var qualified_rate: Double?,
        var records: List<ProcessRecordItem>?
)
