package com.jaltero.bean

import java.math.BigDecimal

/**
 * 上工序信息: when the previous procedure last reported and was last checked, its planned end,
 * and the most products it can hand on.
 */
data class PreProcedure(
    var previousLastProcessingTime: String?,
    var previousLastQcTime: String?,
    var previousPlanEndTime: String?,
    var previousMaxProductNum: BigDecimal?
)
