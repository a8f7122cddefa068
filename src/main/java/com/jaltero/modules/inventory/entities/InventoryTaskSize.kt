/*
 * Groups eleven Int counts, one per kind of inventory task, into one immutable value that gets
 * equality, copy and toString from being a data class.
 */
package com.jaltero.modules.inventory.entities

/**
 * All eleven counts are required constructor arguments with no defaults.
 */
data class InventoryTaskSize(val orderOutQty:Int,
                             val porderReceiveQty:Int,
                             val productionQty:Int,
                             val materialOutQty:Int,
                             val materialInQty:Int,
                             val orderReturnQty:Int,
                             val porderReturnQty:Int,
                             val porderQcQty:Int,
                             val workInProcessMaterialInQty:Int,
                             val workInProcessMaterialOutQty:Int,
                             val workInProcessStorageQty:Int)
