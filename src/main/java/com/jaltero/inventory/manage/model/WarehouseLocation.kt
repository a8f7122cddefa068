/*
 * Bin record whose deletable value is an Int, not a Boolean.
 */
package com.jaltero.inventory.manage.model

data class WarehouseLocation(val id:Long,val name:String,val deletable:Int)
