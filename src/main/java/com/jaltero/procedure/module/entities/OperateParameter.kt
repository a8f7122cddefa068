/*
 * Bundles an integer operation type, a nullable ID and three parameter lists into one immutable
 * value.
 */
package com.jaltero.procedure.module.entities

data class OperateParameter(
        val operateType: Int,
        val worPtId: Long?,
        val byOrder: List<ByOrderParameter>,
        val allocate: List<AllocateParameter>,
        val wip: List<WipParameter>)
