/*
 * Mutable data holder grouping a staff name, a request type code, a creation time, an available
 * quantity and a list of history item records, all nullable.
 */
package com.jaltero.modules.procedure.entities

import java.math.BigDecimal

data class UseMaterialHistoryEntity(var staffName: String?, var requireType: Int?, var createTime: Long?,
                                    var availableNum: BigDecimal?,
                                    var records: List<MaterialHistoryItemEntity>?)
