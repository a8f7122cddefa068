package com.jaltero.bean

import java.math.BigDecimal

/**
 * All fields are nullable; quantities are BigDecimal so decimal amounts stay exact, and times are
 * Long values.
 */
data class PreProductsPSecInfo(
    var productsPSecId: Long?,      // 产品工序id
    var name: String?,              // 产品工序名称
    var planStartTime: Long?,       // 计划开始时间
    var planEndTime: Long?,         // 计划结束时间
    var lastJobBookingTime: Long?,  // 最后报工时间
    var lastQcTime: Long?,          // 最后质检时间
    var ideallyProductNum: BigDecimal?, // 理论生产数
    var flowQty: BigDecimal?,       // 流转数量
    var jobBookAmt: BigDecimal?,    // 报工数量
    var hasQcAmt: BigDecimal?,      // 已质检数
    var commentsTag:Int?,            // 是否有意见标签
    var needQc: Int?                // 是否需要质检
)
