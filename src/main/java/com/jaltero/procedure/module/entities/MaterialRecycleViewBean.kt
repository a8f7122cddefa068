/*
 * Holds one list row: an item type, optional quantities and records, and display text.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class MaterialRecycleViewBean(var ItemType: Int,var planNumber:BigDecimal?, var yuQI:BigDecimal?, var describeText:String, var byOrder:ByOrder?, var allocate:Allocate?,var dialogText:String?){

    var pNumber=0.0
    var unitToBaseRatio=1.0//转化比
}
