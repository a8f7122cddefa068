package com.jaltero.modules.inventory.entities

/**
 * 单据对象
 */
data class Bill(
    val id: Long,
    val number: String?,
    val processingtaskId: Long?,
    val procedureName: String?
)
