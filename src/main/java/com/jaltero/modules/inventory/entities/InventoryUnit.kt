/*
 * Holds one unit's quantities; totalQty defaults to 0.0 and is not summed from the others.
 */
package com.jaltero.modules.inventory.entities

data class InventoryUnit(val unitId:Int,val unitName:String,val qualifiedQty:Double,val unqualifiedQty:Double,var totalQty:Double=0.0)
