package com.minovia.materials.model

import java.math.BigDecimal

/**
 * 物料计划参数数据类
 */
data class MaterialPlanParam(
    val batchSize: BigDecimal = BigDecimal.ZERO, // 批量大小
    val incrementSize: BigDecimal = BigDecimal.ZERO, // 增量大小
    val preProcessLeadTime: Int?, // 预加工提前期
    val preProcessLeadTimeUnit: Int?, // 预加工提前期单位
    val purchaseLeadTime: Int?, // 采购提前期
    val purchaseLeadTimeUnit: Int?, // 采购提前期单位
    val fixedLeadTime: Int?, // 固定提前期
    val fixedLeadTimeUnit: Int?, // 固定提前期单位
    val changeLeadTime: Int?, // 换型提前期
    val changeLeadTimeUnit: Int?, // 换型提前期单位
    val cumuManuLeadTime: Int?, // 累计生产提前期
    val cumuManuLeadTimeUnit: Int?, // 累计生产提前期单位
    val cumuTotalLeadTime: Int?, // 累计总提前期
    val cumuTotalLeadTimeUnit: Int?, // 累计总提前期单位
    val minPurQuantity: BigDecimal?, // 最小采购数量
    val minPackQuantity: BigDecimal?, // 最小包装数量
    val defectiveRate: BigDecimal?, // 不良率
    val planType: Int = 0, // 计划类型
    val planStrategy: Int = 0, // 计划策略
    val demandTimeFenceType: Int = 0, // 需求时间栅类型
    val demandTimeFence: BigDecimal?, // 需求时间栅
    val demandTimeFenceUnit: Int?, // 需求时间栅单位
    val planTimeFenceType: Int = 0, // 计划时间栅类型
    val planTimeFence: BigDecimal?, // 计划时间栅
    val planTimeFenceUnit: Int?, // 计划时间栅单位
    val firstStageRule: Int = 0, // 一阶段规则
    val secondStageRule: Int = 0, // 二阶段规则
    val thirdStageRule: Int = 0, // 三阶段规则
)
