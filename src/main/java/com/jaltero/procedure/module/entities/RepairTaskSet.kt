/*
 * A data class of nullable, mutable fields that describes one repair task set, including its
 * repair items and material.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class RepairTaskSet(

    var productsPSectionId: Long?,
    var procedureSectionId: Long?,
    var shouldRepairAmt: BigDecimal?,
    var operatorScopeType: Int?,
    var operatorScopeIds: List<Long>?,
    var snWorkReport: Int?,
    var repairInfoOfJbks: List<RepairTaskItem>?,
    // 物料信息
    var item: NewMaterialItem?
)
