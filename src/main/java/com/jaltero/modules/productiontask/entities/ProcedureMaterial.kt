/*
 * Links an optional procedure and warehouse to two Material lists: materials and item inventories.
 */
package com.jaltero.modules.productiontask.entities

data class ProcedureMaterial(
        val procedureId: Long?,
        val procedureName: String?,
        val warehouseId: Long?,
        val warehouseName: String?,
        val materials: List<Material>,
        val itemInventories: List<Material>
)
