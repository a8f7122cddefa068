/*
 * Warehouse record with a nullable bin list; warehouseBinOpened defaults to true.
 */
package com.jaltero.inventory.manage.model

data class Warehouse(val id:Long,val name:String,val comments:String,val system_default: Boolean,val warehouse_type:Int,val warehouseBins:MutableList<WarehouseLocation>?, val warehouseBinOpened:Boolean = true)
