package com.jaltero.procedure.module.entities

import java.math.BigDecimal

/**
 * @Description: 工位任务可调整预览实体
 */
data class PreProcedureTaskInfo(
        // 工位任务ID
        val procedureTaskId: Long,
        // 工位名称
        val procedureName: String,
        // 计划开始时间
        val planStartTime: Long,
        // 计划结束时间
        val planEndTime: Long,
        // 最后一次报工时间
        val lastJobBookingTime: Long,
        // 最后一次质检时间
        val lastQCTime: Long,
        // 理论工序完成数量
        val maxProductiveQty: BigDecimal?,
        // 实际报工数
        val jobBookQty: BigDecimal?,
        // 已质检数
        val hasQCQty: BigDecimal,
        // 当前工位计划数量
        val qcPlanQty: BigDecimal,
        // 备注标签 false暂无，true有备注
        val hasComments: Boolean,
        // 是否需要质检
        val needQC: Boolean,
        // 当前工位受理数量
        val wipApplyQty: BigDecimal?,
        // 当前工位确认数量
        val wipConfirmQty: BigDecimal?
)
