/*
 * Defines fixed label lists for material fields such as type, production consumption, planning,
 * time fences, inventory class and status, switch and date unit. Each one is a top-level mutable
 * list, so a change made by any caller is seen by all code that reads it.
 */
package com.minovia.materials

/**
 * The first entry here is an "all" label, while the other lists open with "无" or, for the date
 * unit, an empty string.
 */
val MaterialType = mutableListOf(
        "全部",
        "产品",
        "半成品",
        "原料",
        "在制品")

val MaterialProductionConsumeMethods = mutableListOf(
        "无",
        "发领料",
        "倒冲"
)

val MaterialProductionBackFlushOpportunity = mutableListOf(
        "无",
        "汇报",
        "入库"
)

val MaterialPlanType = mutableListOf(
        "无",
        "MPS",
        "MRP",
        "MPS&MRP"
)

val MaterialPlanStrategy = mutableListOf(
        "无",
        "MTO",
        "其他"
)

val MaterialPlanDemandTimeFence = mutableListOf(
        "无",
        "制造提前期",
        "累计制造提前期",
        "累计总提前期",
        "自定义"
)

/**
 * Holds the same entries in the same order as MaterialPlanDemandTimeFence, but it is a separate
 * list, so changing one leaves the other as it was.
 */
val MaterialPlanPlanTimeFence = mutableListOf(
        "无",
        "制造提前期",
        "累计制造提前期",
        "累计总提前期",
        "自定义"
)

val MaterialPlanStageRule = mutableListOf(
        "无",
        "按订单值",
        "按订单和预测的较大值"
)

val MaterialSwitch = mutableListOf(
        "无",
        "启用",
        "未启用"
)

val MaterialInventoryABC = mutableListOf(
        "无",
        "A",
        "B",
        "C"
)

val MaterialInventoryStatus = mutableListOf(
        "无",
        "普通",
        "棒卷料"
)

val MaterialDateUnit = mutableListOf(
        "",
        "小时",
        "天"
)
