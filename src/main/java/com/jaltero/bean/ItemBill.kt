package com.jaltero.bean

/**
 * A production bill of the older bill lists (GET /api/bills): header, state, totals and tags.
 * has_unfinished_outsource is 1 while outsourcing of the bill is still open.
 */
data class ItemBill(
        var id: Long,
        var number: String?,
        var create_time: String?,
        var due_date: String,
        var startDate: String?,
        var useDateHour: Int,
        var state: Int,
        var urgent: Int,
        var has_unfinished_outsource: Int,
        var statistics: BillStatistic,
        var tags: List<Tag>
)
