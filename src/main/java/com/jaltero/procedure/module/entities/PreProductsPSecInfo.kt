package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * Every field is nullable and mutable; commentsTag and needQc hold 0 or 1 as Int, unlike the
 * Booleans in PreProcedureTaskInfo.
 */
data class PreProductsPSecInfo(
    // 工序id
    var productsPSecId: Long?,
    // 工序名称
    var name: String?,
    // 计划开始时间
    var planStartTime: Long?,
    // 计划结束时间
    var planEndTime: Long?,
    // 最后一次报工时间
    var lastJobBookingTime: Long?,
    // 最后一次质检时间
    var lastQcTime: Long?,
    // 可生产数量
    var ideallyProductNum: BigDecimal?,
    // 流转数量
    var flowQty: BigDecimal?,
    // 已报工数
    var jobBookAmt: BigDecimal?,
    // 已质检数
    var hasQcAmt: BigDecimal?,
    // 注释标签 是否存在注释 0否 1是
    var commentsTag: Int?,
    // 需不需要质检  0否 1是
    var needQc: Int?
)
