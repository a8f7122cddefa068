/*
 * Immutable holder for one work order's procedure quantities and item details, plus two mutable
 * fields.
 */
package com.jaltero.modules.productiontask.entities

import java.math.BigDecimal

data class ProductsPT (val workOrderId:Long,
                       val productsPSectionId:Long,
                       val procedureName:String,
                       val unReportQty: BigDecimal,
                       val wipQty: BigDecimal,
                       val itemName:String,
                       val itemUnit:String,
                       var ownEdit: BigDecimal?,
                       var tip:Boolean = false
)
