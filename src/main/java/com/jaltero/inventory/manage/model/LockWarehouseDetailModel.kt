/*
 * Groups the locked inventory entries held under one warehouse name and batch number.
 */
package com.jaltero.inventory.manage.model

data class LockWarehouseDetailModel(
    val warehouseName: String?,
    val batchNumber: String?,
    val lockInventories: List<LockInventoryModel>?
)
