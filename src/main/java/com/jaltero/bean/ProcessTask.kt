package com.jaltero.bean

import com.jaltero.procedure.module.entities.Assignee
import java.math.BigDecimal

/**
 * One procedure task of a bill: who works it (assignees) and who inspects it (qc_assignees),
 * on which machines, and how far it got. need_qc and outsourcing are 1 when set; an outsourced
 * task names its supplier. Quantities are planned (maxIdeallyQty), produced (qualifiedQty) and
 * inspected (jbkAmoun).
 */
data class ProcessTask(
        var id: Long,
        var procedure: Procedure,
        var type: Int?,
        var assignees: List<Assignee>,
        var qc_assignees: List<Assignee>,
        var qc_assignee_type: Int?,
        var machines: List<MachineItem>?,
        var need_qc: Int?,
        val qcPlan: QcPlan?,
        var outsourcing: Int?,
        val supplier: CustomerItem?,
        var plan_start_time: String?,
        var plan_end_time: String?,
        var maxIdeallyQty: BigDecimal,
        var qualifiedQty: BigDecimal,
        var jbkAmoun: BigDecimal,
        var comments: String?,
        var image: List<AttachInfo>?
) {
    /**
     * The QC plan the task is inspected by.
     */
    data class QcPlan(val name: String?)
}
