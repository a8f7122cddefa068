/*
 * Holds a mutable list of history items plus two nullable record counts.
 */
package com.jaltero.bean

data class MaterialHistorySet(
    var batchs: MutableList<MaterialHistoryItem>?,
    var recordsFiltered: Int?,
    var recordsTotal: Int?
)
