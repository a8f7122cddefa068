/*
 * Holds one module's machine detail, with frequency type defaulting to 2 and the production totals
 * defaulting to zero.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class ModuleMachineDetailBean(
    val moduleId:String,
    val quantity:BigDecimal,
    val connectStatus:Int,
    val hasAutoJbk:Int,//装载机自动接班卡
    val staffId:Int,
    val frequencyType:Int=2,
    val totalProductionNumber:BigDecimal= BigDecimal.ZERO,//总产量
    val productionSpeed:BigDecimal= BigDecimal.ZERO//生产速度
)
