/*
 * Splits an item's procedure materials into two lists, byOrder and allocate.
 */
package com.jaltero.modules.productiontask.entities

data class PlanMaterialBean(
        val itemId: String,
        val byOrder: List<ProcedureMaterial>,
        val allocate: List<ProcedureMaterial>
)
