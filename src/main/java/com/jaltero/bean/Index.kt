package com.jaltero.bean

/**
 * An entry of the main index: a task group (picked by alias) with its pending and total task
 * counts. state 1 marks a group with repair tasks.
 */
data class Index(
        var id: Long?,
        var name: String?,
        var alias: String?,
        var quantity: Int?,
        var pending_quantity: Int?,
        var state: Int?
)
