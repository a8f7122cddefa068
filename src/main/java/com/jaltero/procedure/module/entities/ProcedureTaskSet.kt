/*
 * Holds a nullable ProcedureTaskItem list with a BigDecimal total and an Int flag.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class ProcedureTaskSet (
    var totalIdeallyProductNum: BigDecimal?,        // 理想产出总数
    var allowShareAssignee:Int?,                    // 是否开启共享分配
    var productsPSecInfos:List<ProcedureTaskItem>?  // 任务列表
)
