/*
 * One task entry from indexTasks, with the same fields as IndexMenuItemEntity but no default for
 * quantity.
 */
package com.jaltero.modules.index.entitties

import java.math.BigDecimal

data class IndexTaskEntity(
    val id: Long?,
    val name: String?,
    val alias: String?,
    val moduleType: String?,
    val orderTag: Int?,
    val mappingVersion: String?,
    val quantity: BigDecimal?
)
