/*
 * Plain data holders: an entry carries a code, its item record, procedure and warehouse ids and
 * two quantities, and the set wraps a nullable list of entries.
 */
package com.jaltero.bean

import java.math.BigDecimal

data class ReturnMaterialItem(
        /**
         * 可放入的物料条码：itemId
         * @see NewMaterialItem
         */
        var itemId:String?,
        var item:NewMaterialItem?,
        var procedureId:Long?, var warehouseId:Long?,
        var qualifiedNumber:BigDecimal?, var materialType:Int?, var bomNum:BigDecimal?
)

data class ReturnMaterialSet(var itemAddons:List<ReturnMaterialItem>?)
