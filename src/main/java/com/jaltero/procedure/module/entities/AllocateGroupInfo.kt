/*
 * Groups Allocate lines under a label, with a total quantity and select-all and expand flags.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

class AllocateGroupInfo : BaseMaterialInfo() {
    var groupText = "调拨料"
    var amountQty: BigDecimal = BigDecimal.ZERO
    var subAllocate = ArrayList<Allocate>()
    var allSelect = false
    var isExpand = true
}
