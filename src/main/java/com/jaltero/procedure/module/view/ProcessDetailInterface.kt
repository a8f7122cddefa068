/*
 * A single callback that builds a view from procedure detail data and optional previous-task info.
 */
package com.jaltero.procedure.module.view

import com.jaltero.procedure.module.entities.PreProcedureTaskInfo
import com.jaltero.procedure.module.entities.ProcedureDetailNewBean

interface ProcessDetailInterface {
    fun initView(data: ProcedureDetailNewBean,it: PreProcedureTaskInfo?)
}
