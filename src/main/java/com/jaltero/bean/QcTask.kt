/*
 * Quality-check task linking a production order and an inspection plan to a standard, production
 * records, schedule and client name.
 */
package com.jaltero.bean

data class QcTask(
    var id: Long?,
    var comments: String?,
    var bill: Bill?,        //生产订单
    var qc_plan: QcNewPlan?,   //专检计划
    var qc_standard: QcStandard?,
    var productions: List<QcProduction>?,
    var outsourcing: Int = 0,
    var planStartTime: Long?, //生产开始时间,
    var planEndTime: Long?, //预计生产结束时间,
    var orderClientName: String

)
