/*
 * Immutable record for one warehouse that nests its node result, bin list and staff list.
 */
package com.jaltero.modules.order.pendingdelivery.entities

/**
 * Generated equality and hashCode compare every field, including the nested lists.
 */
data class Warehouse(
    val id: Long,
    val name: String,
    val comments: String,
    val system_default: Boolean,
    val warehouse_type: Int,
    val systemDefault: Int,
    val baseType: Int,
    val warehouseBinOpened: Boolean,
    val warehouseNodeResult: WarehouseNodeResult,
    val warehouseBins: List<WarehouseBin>,
    val manageStaffs: List<ManageStaff>
)
