/*
 * Defines a plain record type whose generated equality, hashing, copy and toString cover all nine
 * constructor properties.
 */
package com.jaltero.ncoutsourcing.module.entities

import com.jaltero.ncoutsourcing.bean.Item
import java.math.BigDecimal

/**
 * Every property is a nullable var, so a record can be built with any field absent and changed
 * afterwards.
 */
data class OutsourcingHistoryRecord(
    var previousProcedureId: Long?,
    var item: Item?,
    var quantity: BigDecimal?,
    var createTime: String?,
    var previousProcedureName: String?,
    var id: Long?,
    var operatorName: String?,
    var productionUnitName: String?,
    var transObjectType: Int?
)
