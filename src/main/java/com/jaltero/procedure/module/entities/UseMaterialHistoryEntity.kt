/*
 * Mutable data holder whose fields, all nullable, carry a name, type code, time, available amount
 * and history item records.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class UseMaterialHistoryEntity(
    var staffName: String?,
    var requireType: Int?,
    var createTime: Long?,
    var availableNum: BigDecimal?,
    var records: List<MaterialHistoryItemEntity>?
)
