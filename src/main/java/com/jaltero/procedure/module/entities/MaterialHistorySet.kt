/*
 * Wraps an optional MaterialHistoryItem list with recordsFiltered and recordsTotal counts.
 */
package com.jaltero.procedure.module.entities

data class MaterialHistorySet(
        var batchs: List<MaterialHistoryItem>?,
        var recordsFiltered: Int?,
        var recordsTotal: Int?
)
