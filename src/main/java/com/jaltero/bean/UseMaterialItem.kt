package com.jaltero.bean

import java.math.BigDecimal

/**
 * One material of a procedure task's usage detail: what is ready against what the plan needs,
 * plus the amounts returned and repaired.
 */
data class UseMaterialItem(
    var item: NewMaterialItem?,
    var readyQuantity: BigDecimal?, // 已备料
    var projectQuantity: BigDecimal?, // 计划用料
    var unqualifiedQuantityReturn: BigDecimal?, // 退回数量
    var unqualifiedQuantityRepair: BigDecimal? // 返修数量
)
