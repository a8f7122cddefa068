package com.jaltero.bean

/**
 * A production bill's header as shown in lists: number, state text, due and create dates.
 */
data class IndexBill(
        var number: String?,
        var state: String?,
        var dueDate: String?,
        var createTime: String?
)
